/*
 * Builds the game's main menu on the engine classes. a() measures the display, creates the engine
 * and picks a layout scale of 0.5, 1 or 2. b() loads icon regions and a font sized from that
 * scale. c() lays out random dots, the title, stars, buttons and a game-mode label, and d() writes
 * demo maps and starts the star loops. c() reads cameraBounds and scale from a() and the regions
 * from b(), and d() reads stars from c(). The mode methods swap which extra buttons go through
 * scene.a, and onCreateDialog maps dialog ids to help, score, upgrade and map dialogs.
 */
package au.syvedor.traintrackslite;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.StringTokenizer;

import org.anddev.andengine.d.c_2;
import org.anddev.andengine.g.c.a.a.a_2;
import org.anddev.andengine.g.c.a.a.c;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class MenuActivity extends BaseGameActivity implements org.anddev.andengine.d.b.e {
	/**
	 * Pixel size of the default display, read once in a(). c() sizes most of the layout from
	 * cameraBounds, but the label placement in c() and onResume uses these fields directly.
	 */
	private int screenHeight;
	private int screenWidth;
	private org.anddev.andengine.c.a.b cameraBounds;
	/**
	 * Set by onBackPressed in this class. It is package-private, so other classes in the package
	 * can set it too. onDestroy kills the process only when it is true and the activity is
	 * finishing.
	 */
	boolean exitRequested = false;
	private org.anddev.andengine.d.d.b scene;
	private org.anddev.andengine.g.b.a font;
	private a_2 atlas;
	private a_2 fontTexture;
	private org.anddev.andengine.g.c.d.b titleRegion;
	private org.anddev.andengine.g.c.d.b liteRegion;
	private org.anddev.andengine.g.c.d.d propsIconRegion, playIconRegion, exitIconRegion, buildIconRegion, helpIconRegion, moreIconRegion, deleteIconRegion, scoreIconRegion, toolboxIconRegion;
	private org.anddev.andengine.g.c.d.b starRegion;
	/**
	 * Created in c() only when scale is 1; at other scales it stays null, and d() guards its star
	 * loops with the same test.
	 */
	private org.anddev.andengine.d.f.d[] stars;
	org.anddev.andengine.d.f.e helpButton, deleteButton;
	private org.anddev.andengine.d.f.e moreButton, exitButton, scoreButton, toolboxButton, propsButton;
	private org.anddev.andengine.d.g.a modeText;
	private boolean largeScreen = false;
	/**
	 * Layout factor chosen in a(): 2 for large high-density screens, 0.5 for screens under 800 px
	 * wide, otherwise 1. Button spacing, text size and many offsets in c() branch on these exact
	 * values.
	 */
	private float scale = 1;
	private SoundManager gameManager;
	
	@Override
	public org.anddev.andengine.c.a_2 a() {	
		 Display display = getWindowManager().getDefaultDisplay();
		 screenHeight = display.getHeight();
		 screenWidth = display.getWidth();
		 // cameraBounds is built from (0, 0, screenWidth, screenHeight), and c() derives
		 // cameraWidth and cameraHeight from it through g() and h().
		 cameraBounds = new org.anddev.andengine.c.a.a_2(0, 0, screenWidth, screenHeight);
	        org.anddev.andengine.c.a_2 engine = new org.anddev.andengine.c.d(new org.anddev.andengine.c.c.a_2(true, org.anddev.andengine.c.c.b.LANDSCAPE, new org.anddev.andengine.c.c.a.c(screenWidth, screenHeight), cameraBounds).a(true).b(true), 60);
	        // If the check throws, the exception is dropped and the engine is returned without the
	        // extra object.
	        try {
	             if(org.anddev.andengine.e.a.a.a.a.a(this)) {
	                 engine.a(new org.anddev.andengine.e.a.a.a.b());
	             }
	        } catch (org.anddev.andengine.e.a.a.c.a e) {  
	        }
		
		// The shared SoundManager instance keeps a reference to this engine and this activity.
		gameManager = SoundManager.getInstance();
		gameManager.setEngine(engine);
		gameManager.activity = this;
	        
		// largeScreen needs at least 1280×800 in either orientation, or exactly 1280×736. For
		// example, 1280×736 fails the first test because 736 < 800 and is caught by the second.
		// Every case requires a width of at least 800.
		if ((screenWidth >= 1280 && screenHeight >= 800) 
			|| (screenWidth >= 800 && screenHeight >= 1280))
			largeScreen = true;
		if ((screenWidth == 1280) && (screenHeight == 736))
			largeScreen = true;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A 1280×800 display at 320 dpi gives scale 2, the same size at 240 dpi keeps 1, and
		// 480×320 gets 0.5 below. Because largeScreen implies a width of at least 800, the 2 and
		// 0.5 branches can't both fire.
		if ((dm.densityDpi >= 320) && largeScreen)
			scale = 2f;
		if (screenWidth < 800)
			scale = 0.5f;

		return engine;
	}

	@Override
	public void b() {
		c.a("gfx/");
		
		// Each region sits at a fixed pixel offset inside the 1024×1024 atlas, so a new image
		// needs a free rectangle there. The icons share the column at x 860, with y offsets
		// between 0 and 680.
		atlas = new a_2 (1024, 1024, org.anddev.andengine.g.c.f.f);
	    titleRegion = c.a(atlas, this, "title.png", 0,0);
		buildIconRegion = c.a(atlas, this, "hudBuildIcon.png", 860, 0, 2, 1);
		playIconRegion = c.a(atlas, this, "hudPlayIcon.png", 860, 60, 2, 1);
		propsIconRegion = c.a(atlas, this, "hudPropsIcon.png", 860, 120, 2, 1);
		helpIconRegion = c.a(atlas, this, "hudHelpIcon.png", 860, 180, 2, 1);
		exitIconRegion= c.a(atlas, this, "hudExitIcon.png", 860, 240, 2, 1);
		moreIconRegion= c.a(atlas, this, "hudMoreIcon.png", 860, 420, 2, 1);
	    moreIconRegion= c.a(atlas, this, "hudMoreIcon.png", 860, 420, 2, 1);
		liteRegion = c.a(atlas,this, "lite.png", 860,480);
		starRegion = c.a(atlas,this, "star.png", 500,255);
		scoreIconRegion= c.a(atlas, this, "hudScoreIcon.png", 860, 600, 2, 1);
		toolboxIconRegion = c.a(atlas, this, "hudToolboxIcon.png", 860, 680, 2, 1);
		deleteIconRegion= c.a(atlas, this, "hudDeleteIcon.png", 860, 300, 2, 1);
		
		c_3.h().a(atlas);
		
		// Ordinary screens get 16. A large screen gets 19 × scale, so 38 at scale 2, and 19 on a
		// large screen below 320 dpi.
		int textSize = 16;
		if (largeScreen) 
			textSize = (int) (19*scale);
		org.anddev.andengine.g.b.b.a("font/");
		fontTexture = new a_2(256, 256, org.anddev.andengine.g.c.f.f);
		// The font uses its own 256×256 texture, separate from the icon atlas, and both textures
		// are passed together on the next line.
		font = org.anddev.andengine.g.b.b.a(fontTexture, this, "hemi_head_bd_it.ttf", textSize, true, Color.WHITE);
		c_3.h().a(atlas,fontTexture);		
		c_3.i().a(font);		
		readPreferences();
	}
	/**
	 * Reads each setting with the same defaults used elsewhere in this class, e.g. gameMode "1"
	 * and difficultyLevel "2" as in buildGameModeLabel.
	 */
	private void readPreferences() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		boolean carCollisionDetection = settings.getBoolean("collisionDetection",true);
		boolean fastForward = settings.getBoolean("fastForward",false);
		boolean childMode = settings.getBoolean("childMode", true);
		boolean showClouds = settings.getBoolean("showClouds", true);
		boolean animateTrains = settings.getBoolean("animateTrains", true);
		int speed = settings.getInt("speed", 25);
		boolean displayHelpOnStart = settings.getBoolean("displayHelpOnStart", true);
		String gameMode = settings.getString("gameMode", "1");
		String difficultyLevel = settings.getString("difficultyLevel", "2");
	}
	/**
	 * Both preferences hold 1-based positions as strings, so "1" selects the first resource label.
	 * A non-number throws NumberFormatException, and a value beyond the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String buildGameModeLabel() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		String[] gameModeLabels = getResources().getStringArray(R.array.gameMode);
		String[] difficultyLevelLabels = getResources().getStringArray(R.array.difficultyLevel);
		String gameMode = settings.getString("gameMode", "1");
		String difficultyLevel = settings.getString("difficultyLevel", "2");  
		String modeText = "Game Mode: " + gameModeLabels[Integer.parseInt(gameMode)-1] + ", " + difficultyLevelLabels[Integer.parseInt(difficultyLevel)-1];      
		// Left padding roughly centres the label in a 35-character field. A 27-character label
		// gives (35 - 27) / 2 - 1 = 3 spaces; 33 characters or more gives 0 or less, so the loop
		// adds nothing.
		int space = (35 - modeText.length())/2;
		space = space -1;
		String paddedText = "";
		for (int i=0; i < space; i++) {  
			paddedText = paddedText + " ";
		}
		paddedText = paddedText + modeText;
		return paddedText;
	}
	@Override
	public org.anddev.andengine.d.d.b c() {
		scene = new org.anddev.andengine.d.d.b();
		int cameraWidth = (int) cameraBounds.g();
		int cameraHeight = (int) cameraBounds.h();
		// Centres the title on the camera and then lifts it 20 px. titleX and titleY later anchor
		// the stars and every button row.
		int  titleX = (cameraWidth - titleRegion.b())/2;
		int  titleY = (cameraHeight - titleRegion.c())/2 - 20;
		
		// One dot per two pixels of width, e.g. 640 dots on a 1280 px camera. Each dot runs from
		// (x, y) to (x + 1, y). The three values passed to dot.a are k/256 for k in 0..255, so
		// none reaches 1.0.
		int n = cameraWidth/2;
		Random posRnd = new Random();
		Random colorRnd = new Random();
		for (int i = 0; i < n; i++) {
			int xPos =  posRnd.nextInt(cameraWidth);
			int yPos =  posRnd.nextInt(cameraHeight);
			org.anddev.andengine.d.c.b dot = new org.anddev.andengine.d.c.b(xPos,yPos,xPos+1,yPos);
			dot.a(colorRnd.nextInt(256)/256.0f, colorRnd.nextInt(256)/256.0f, colorRnd.nextInt(256)/256.0f);
			scene.b(dot);
		}

		// Add the title
		org.anddev.andengine.d.f.d title = new org.anddev.andengine.d.f.d(titleX,titleY, titleRegion);
		float starScale = 1;
		int buttonBaseX;
		int starY;
		// When cameraWidth is below titleRegion.b(), starScale = cameraWidth / titleRegion.b();
		// with b() of 1000 on an 800 px camera that is 0.8. The same factor later multiplies the
		// star offsets, and titleX, starY and buttonBaseX get fixed nudges.
		if (cameraWidth < titleRegion.b()) {
			starScale = (float)cameraWidth/titleRegion.b();
			title.c(starScale);
			buttonBaseX = titleX + 22; // need adjustment for scaling...
			titleX = titleX+30;
			starY = titleY+8;
		} else {
			if (scale == 2.0f)
 			title.c(1.5f);
			buttonBaseX = titleX;
			starY = titleY;
		}
		scene.b((c_2) title);

		// Add the lite suffix in the top-right corner (before the stars so it is behind them)
		org.anddev.andengine.d.f.d lite = new org.anddev.andengine.d.f.d(cameraWidth - liteRegion.b(), 0,liteRegion);
		scene.b((c_2) lite);
		
		// Add the four stars (offsets scaled with the title)
		if (scale == 1.0f) {
			stars = new org.anddev.andengine.d.f.d[4];
			stars[0] = new org.anddev.andengine.d.f.d(titleX+(int)(6 * starScale), starY + (int)(59* starScale), starRegion.m());
			stars[0].a(false);
			scene.b((c_2) stars[0]);
			stars[1] = new org.anddev.andengine.d.f.d(titleX+(int)(674* starScale), starY+(int)(54* starScale), starRegion.m());
			stars[1].a(false);
			scene.b((c_2) stars[1]);		
			stars[2] = new org.anddev.andengine.d.f.d(titleX+(int)(501* starScale),starY+(int)(84* starScale), starRegion.m());
			stars[2].a(false);
			scene.b((c_2) stars[2]);
			stars[3] = new org.anddev.andengine.d.f.d(titleX+(int)(361* starScale),starY+(int)(59* starScale), starRegion.m());
			stars[3].a(false);
			scene.b((c_2) stars[3]);
		}
		
		// Add the toolbox buttons
		int gap = 10;
		// Toolbox column: x is 10 px right of buttonBaseX, and y is 20 px below title.z() +
		// titleY. Scale 2 moves it 130 px down and to buttonBaseX - 170; scale 0.5 pins x at 5 and
		// lifts y by 30.
		int toolboxButtonX = buttonBaseX + gap;
		int toolboxButtonY = (int) title.z()+titleY;
		toolboxButtonY = toolboxButtonY+20;
		if (scale == 2.0f)	{
			toolboxButtonY = toolboxButtonY+130;
			toolboxButtonX = buttonBaseX - 120-50;	
		} else if (scale == 0.5f) {
			toolboxButtonX = 5;  
			toolboxButtonY = (int) title.z()+titleY+20-30;
		}
		toolboxButton = new MenuToolboxButton(this,toolboxButtonX, toolboxButtonY, toolboxIconRegion);
		toolboxButton.d(0,0);
		toolboxButton.c(scale);
		// Props and delete stack upward from the toolbox button by 62 × scale: 62 px at scale 1,
		// 124 at 2 and 31 at 0.5. Both start with a(false) until enterBuildMode switches them.
		int toolboxButtonSpacing = (int) (62* scale);
		propsButton =  new SettingsButton(this, toolboxButtonX, toolboxButtonY - toolboxButtonSpacing, propsIconRegion);
		propsButton.d(0,0);
		propsButton.c(scale);;
		propsButton.a(false);
		deleteButton = new MenuDeleteButton(this, toolboxButtonX, toolboxButtonY - toolboxButtonSpacing*2, deleteIconRegion);
		deleteButton.d(0,0);
		deleteButton.c(scale);;
		deleteButton.a(false);
		
		// Add the top buttons
		gap = 0-70;
		// With gap -70, the top column sits at cameraWidth - 70 - buttonBaseX, mirroring the
		// toolbox column; e.g. 1280 - 70 - 200 = 1010 for a buttonBaseX of 200. At scale 0.5 it is
		// pinned 35 px from the right edge.
		int topButtonX = cameraWidth + gap - buttonBaseX;
		int topButtonY = (int) title.z()+titleY+20;
		if (scale == 2.0f) {
			topButtonX = cameraWidth - buttonBaseX + 100;
			topButtonY = topButtonY + 130;
		} else if (scale == 0.5f) {
			topButtonX = cameraWidth-35;  
			topButtonY = (int) title.z()+titleY+20-30;
		}
		moreButton = new MenuMoreButton(this, topButtonX, topButtonY, moreIconRegion);  
		moreButton.d(0,0);
		moreButton.c(scale);;
		// Exit, scores and help stack upward from the more button by 62 × scale. Each starts with
		// a(false) until enterPlayMode.
		int topButtonSpacing = (int) (62* scale);
		exitButton = new MenuExitButton(this, topButtonX, topButtonY - topButtonSpacing, exitIconRegion);
		exitButton.d(0,0);
		exitButton.c(scale);;
		exitButton.a(false);
		scoreButton = new MenuScoresButton(this, topButtonX, topButtonY - topButtonSpacing*2, scoreIconRegion);
		scoreButton.d(0,0);
		scoreButton.c(scale);;
		scoreButton.a(false);
		helpButton = new MenuHelpButton(this, topButtonX, topButtonY - topButtonSpacing*3, helpIconRegion);
		helpButton.d(0,0);
		helpButton.c(scale);;
		helpButton.a(false);
		
		// Add the Build and Play buttons
		int playButtonX = (cameraWidth/2) - 70;
		int playButtonY = (int) title.z()+titleY+20;
		if (scale == 2.0f)	{
			playButtonY = playButtonY + 130; 
		} else if (scale == 0.5f) {
			playButtonX = (cameraWidth/2) -35;
			playButtonY = playButtonY - 30;
		}
		org.anddev.andengine.d.f.e buildButton = new MenuBuildButton(this, playButtonX, playButtonY, buildIconRegion);
 		buildButton.d(0,0);
		buildButton.c(scale);;
		int buttonSpacing = (int) (62* scale);
		org.anddev.andengine.d.f.e playButton = new MenuPlayButton(this, playButtonX + buttonSpacing, playButtonY, playIconRegion);
		playButton.d(0,0);
		playButton.c(scale);;
		
		scene.b((c_2) propsButton);
		scene.b((c_2) buildButton);
		scene.b((c_2) playButton);
		scene.b((c_2) helpButton);
		scene.b((c_2) scoreButton);
		scene.b((c_2) exitButton);
		scene.b((c_2) moreButton);
		scene.b((c_2) toolboxButton);
		scene.b((c_2) deleteButton);

		// All nine buttons were added with scene.b, but only these four go through scene.a here.
		// The other five pass through scene.a only in enterBuildMode or enterPlayMode, and scene.b
		// removes them again in the matching exit method.
		scene.a((org.anddev.andengine.d.d.e) buildButton);
		scene.a((org.anddev.andengine.d.d.e) playButton);
		scene.a((org.anddev.andengine.d.d.e) moreButton);
		scene.a((org.anddev.andengine.d.d.e) toolboxButton);
		
		// Add the game mode text	
		modeText = new org.anddev.andengine.d.g.a((screenWidth-35)/2, screenHeight-30, font, buildGameModeLabel(),35); 
		modeText.f(10);
		// Places the label at x = (screenWidth - modeText.y()) / 2 and y = screenHeight - 30 ×
		// scale, e.g. 800 - 60 = 740 at scale 2. onResume repeats this exact placement after
		// changing the text, so the two must stay in step.
		modeText.a ((screenWidth-modeText.y())/2.0f, screenHeight-30*scale);

		scene.b(modeText);
		return scene;
	}
	/**
	 * Calls exitPlayMode first, so the play-mode buttons are switched off and removed before the
	 * build-mode buttons go through scene.a. toolboxButton gets 1 here and 0 in exitBuildMode.
	 */
	final void enterBuildMode() {
		exitPlayMode();
		toolboxButton.a(1);
		propsButton.a(true);
		scene.a((org.anddev.andengine.d.d.e) propsButton);
		deleteButton.a(true);
		scene.a((org.anddev.andengine.d.d.e) deleteButton);					
	}
	final void exitBuildMode() {
		toolboxButton.a(0);
		propsButton.a(false);
		scene.b((org.anddev.andengine.d.d.e) propsButton);
		deleteButton.a(false);
		scene.b((org.anddev.andengine.d.d.e) deleteButton);					
	}
	/**
	 * Mirror of enterBuildMode: exitBuildMode runs first, then moreButton gets 1. Help, scores and
	 * exit are switched on and passed to scene.a, and scoreButton is also given 0.
	 */
	final void enterPlayMode() {
		exitBuildMode();
		moreButton.a(1);
		helpButton.a(true);
		scene.a((org.anddev.andengine.d.d.e) helpButton);	
		scoreButton.a(true);
		scoreButton.a(0);
		scene.a((org.anddev.andengine.d.d.e) scoreButton);					
		exitButton.a(true);
		scene.a((org.anddev.andengine.d.d.e) exitButton);	
	}
	/**
	 * Undoes enterPlayMode for the same three buttons, in a different order, and resets moreButton
	 * to 0. Each scene.b here pairs with a scene.a call there.
	 */
	final void exitPlayMode() {
		helpButton.a(false);
		scene.b((org.anddev.andengine.d.d.e) scoreButton);	
		scoreButton.a(false);
		moreButton.a(0);
		scene.b((org.anddev.andengine.d.d.e) helpButton);					
		exitButton.a(false);
		scene.b((org.anddev.andengine.d.d.e) exitButton);		
	}

	@Override
	public void d() {
		createDemoMaps();
		
		// Animate the stars
		if (scale == 1.0f) {
			animateSprite(stars[0],1.0f, 0.75f, 0.2f);
			animateSprite(stars[1],1.25f, 1.5f, 0.25f);
			animateSprite(stars[2],1.5f, 1.0f, 0.3f);
			animateSprite(stars[3],0.75f, 1.25f, 0.25f);
		}
	}
	@Override
	protected void onResume() {
		readPreferences();
		super.onResume();
		if (modeText != null) {
			modeText.a(buildGameModeLabel());
			modeText.a ((screenWidth-modeText.y())/2.0f, screenHeight-30*scale);
		}
	}	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		DialogFactory dialogFactory = new DialogFactory(new Dialog(this));
		switch (id) {
		    case 4:
			dialog = dialogFactory.createHelpMenuDialog();
			break;
		    case 3:
			String[] highScores = new HighScoreTable(this).getScores();
			boolean isFull = false;
			boolean displayDate = false;
			// Assemble the list...
			try {
				// Each score entry "first|second" becomes "first   second"; an empty second stays empty.
				for (int i=0; i < highScores.length; i++)
				{
					StringTokenizer parser = new StringTokenizer(highScores[i],"|");
					String token = new String();
					token = parser.nextToken();
					token = token + "   ";
					// An entry with no '|' keeps its text and gains three trailing spaces.
					token = token + (parser.hasMoreTokens() ? parser.nextToken() : "");
					highScores[i] = new String(token);
				}
			} catch (Exception e) {
				// If any entry fails, e.g. an empty string makes nextToken throw, every entry
				// becomes "0   ---", including ones already converted.
				for (int i=0; i < highScores.length; i++)
				{
					highScores[i] = "0   ---";
				}
			}
     		    dialog = dialogFactory.createHighscoreListDialog ("High Scores", this,  highScores, isFull, displayDate);
     		    ((Button) dialog.findViewById(R.id.okButton)).setOnClickListener(new HighScoresCloseListener(this, dialog));
		    break;
		    case 5:
			dialog = dialogFactory.createUpgradeDialog("Upgrade", this, "Upgrade to the full version for more features:\n- share maps\n- unlimited number of trains and vehicles\n- no ads", true, false);
    			final Dialog dialog5 = dialog;
    			((Button) dialog.findViewById(R.id.upgradeButton)).setOnClickListener(new RateAppListener(this, dialog5));
			break;
		    case 2:
		    // Ids 2 and 6 share the listing of the app's private files. With no files at all, the
		    // Activity default is returned, which is null for these ids. If HighScores.properties
		    // is the only file, the list is empty but a dialog is still built.
		    case 6:
			String[] mapList = getApplicationContext().fileList();
			if (mapList.length == 0)
			{
				dialog = super.onCreateDialog(id);
				break;
			}
			ArrayList<String> mapArrayList = new ArrayList<String>();
			for (int i=0; i<mapList.length; i++) {
				if (!mapList[i].equals("HighScores.properties"))
					mapArrayList.add(mapList[i]);
			}
			// The same sorted array goes to both the dialog and its listener, so a list position
			// maps to the same file name in the listener.
			String[] sortedMapList = ObjectFactory.toSortedArray(mapArrayList);
			if (id == 2) {
				dialog = dialogFactory.createListDialog("Select map to open", this,  sortedMapList, false);
				ListView listView = (ListView)dialog.findViewById(R.id.listView);
				listView.setOnItemClickListener(new MapSelectListener(this, sortedMapList, dialog));
				Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
				cancelButton.setOnClickListener(new MapListCancelListener(this, dialog));
			} else {
				dialog = dialogFactory.createDeleteListDialog("Select map(s) to delete", this,  sortedMapList, false);
				Button okButton = (Button) dialog.findViewById(R.id.okButton);
				okButton.setOnClickListener(new DeleteMapsListener(this, dialog, sortedMapList));
				Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
				cancelButton.setOnClickListener(new DeleteMapsCancelListener(this, dialog));
			}
		    	break;
		    	default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}	
	@Override
	public void onBackPressed() {
	
	    	// The flag must be set before finish(), so that onDestroy, which follows the finish,
	    	// sees it and kills the process.
	    	exitRequested = true;
	        finish();
	}		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isFinishing is false when the activity is destroyed for a configuration change, so the
		// atlas and scene are released only when the activity really ends.
		if (isFinishing()) {
		    	c_3.h().b(new a_2[]{atlas});
    			atlas.h();
    			scene.k();
    			scene.w();
    			// killProcess ends the whole app process, so it comes after the cleanup calls. A
    			// finish without exitRequested set skips it.
    			if (exitRequested) 
			    	android.os.Process.killProcess(android.os.Process.myPid());	
			
		}
	}

	/**
	 * Builds a four-step sequence that repeats: startDelay step, scale-up with a 0-to-90 rotation,
	 * scale-down with a 90-to-0 rotation, endDelay step. Both rotation halves take halfDuration as their
	 * first argument and use sprite.h()/sprite.i() from when the loop is built.
	 */
	public void animateSprite(c_2 sprite, float startDelay, float endDelay, float halfDuration) {
		org.anddev.andengine.d.b.l toAtStart = new org.anddev.andengine.d.b.l(startDelay, 0,0, 0,0, this);
		// toAtMid runs 0 to 1 and toAtEnd 1 to 0 on both value pairs, while toAtStart and toGap
		// hold all four at 0, so every cycle starts and ends at 0. This activity is the last
		// argument to each step.
		org.anddev.andengine.d.b.l toAtMid = new org.anddev.andengine.d.b.l(halfDuration, 0,1, 0,1, this);
		// Scale the star up while rotating it.
		org.anddev.andengine.d.b.j rotateToAtMid = new org.anddev.andengine.d.b.j(halfDuration, 0.0f, 90.0f, sprite.h(), sprite.i(),  this);
		org.anddev.andengine.d.b.h toMid = new org.anddev.andengine.d.b.h(toAtMid, rotateToAtMid);
		// As the star scales down, rotate it back.		
		org.anddev.andengine.d.b.l toAtEnd = new org.anddev.andengine.d.b.l(halfDuration, 1,0, 1,0, this);
		org.anddev.andengine.d.b.j rotateToAtEnd = new org.anddev.andengine.d.b.j(halfDuration, 90.0f, 0.0f, sprite.h(), sprite.i(),  this);
		org.anddev.andengine.d.b.h toEnd = new org.anddev.andengine.d.b.h(toAtEnd, rotateToAtEnd);
		// There is a gap between one star animation and the next. 
		org.anddev.andengine.d.b.l toGap = new org.anddev.andengine.d.b.l(endDelay, 0,0, 0,0, this); 
		// The four steps go into one m in the order start, mid, end, gap. The f built from it is
		// what the sprite receives.
		org.anddev.andengine.d.b.m arrayLoop = new org.anddev.andengine.d.b.m(toAtStart,toMid, toEnd, toGap);
		org.anddev.andengine.d.b.f loop = new org.anddev.andengine.d.b.f(arrayLoop);
		sprite.a(loop);
	}

	@Override
	public void a(org.anddev.andengine.h.a.e pScene, Object pSprite) {
		b(pScene,(c_2) pSprite);
	}
	@Override
	public void b(org.anddev.andengine.h.a.e pScene, Object pSprite) {
		a(pScene,(c_2) pSprite);
	}
	public void a(org.anddev.andengine.h.a.e pScene, c_2 pSprite) {
		pSprite.a(true);	
	}
	public void b(org.anddev.andengine.h.a.e pScene, c_2 pSprite) {
		pSprite.a(false);	
	}
	
	/**
	 * Each demo map is a block of key=value lines ending in CRLF. The train and traffic counts
	 * match the indexed lines that follow them, then come mapBkgd, mapCol, mapRow, mapData and
	 * mapChecksum. The text is rebuilt on each call but written only when the file is absent.
	 */
	private void createDemoMaps() {
		String mapString;
		String name;
		String mapChecksum;
				
		// Demo 1
		name = "Demo Map 1";
		mapString = "";
		mapString = mapString + "train.count=1\r\n";
		mapString = mapString + "train.0=0,6,0:1,7,0:1,8,0:1,9,0:2,10,0:-1,0:0.8\r\n";
		mapString = mapString + "traffic.count=2\r\n";
		mapString = mapString + "traffic.0=3,12,7,0,3,12,7:1,0:1.0\r\n";
		mapString = mapString + "traffic.1=2,0,3,12,7,0,3:-1,0:1.0\r\n";
		mapString = mapString + "mapBkgd=327\r\n";
		mapString = mapString + "mapCol=13\r\n";
		mapString = mapString + "mapRow=8\r\n";
		mapString = mapString + "mapData=000000247000001263000003101000005189000006209000007209001000005001001001001002001001003281001004001001005021001007209002000027002001021002003101002005003002006145002007189003000003003001003003003101003005003003006147004000003004001003004002145004003101004005003004006147005000003005001003005002147005003101005005003005006147006000003006001003006002147006003101006005003006006149007000003007001003007002147007003101007005007007006021008000003008001003008002149008003101008004223008006003009000003009001003009003101009005103009006107009007125010000003010001003010002223010003101010004189010005101010006003010007101011000003011001003011002209011003105011004123011005127011006003011007101012000007012001049012002001012003001012004001012005001012006009012007101\r\n";
		mapChecksum = "118858030103939369118417219531622";
		mapString = mapString + "mapChecksum=" + mapChecksum + "\r\n";
		// The map name is the file name in private storage, which is also what the open and delete
		// dialogs list.
		saveMapIfMissing(name, mapString);
		
		// Demo 2
		name = "Demo Map 2";
		mapString = "";
		mapString = mapString + "train.count=2\r\n";
		mapString = mapString + "train.0=0,4,0:1,5,0:1,6,0:1,7,0:2,8,0:-1,0:0.8\r\n";
		mapString = mapString + "train.1=0,5,5:1,6,5:1,7,5:1,8,5:2,9,5:-1,0:0.8\r\n";
		mapString = mapString + "traffic.count=0\r\n";
		mapString = mapString + "mapBkgd=327\r\n";
		mapString = mapString + "mapCol=13\r\n";
		mapString = mapString + "mapRow=8\r\n";
		mapString = mapString + "mapData=000000005000001001000002001000003001000004043000005021000006205000007209001000003001001005001002001001003001001004045001005023001006203001007021002000003002001003002002189002003209002004185002005183002006207002007003003000003003001003003002145003003189003004187003005183003006181003007183004000003004001003004002147004004209004005003004007003005000003005001003005002147005004189005005003005006165005007003006000003006001003006002147006005003006006167006007003007000003007001003007002147007005003007006167007007003008000003008001003008002149008005003008006167008007003009000003009001003009005003009006167009007003010000003010001003010005003010006169010007003011000007011001023011002001011003001011004043011005023011006001011007009012000247012001007012002001012003001012004045012005009012006189012007209\r\n";
		mapChecksum = "1028886332422752949180906191295";
		mapString = mapString + "mapChecksum=" + mapChecksum + "\r\n";
		saveMapIfMissing(name, mapString);
		
		// Demo 3
		name = "Demo Map 3";
		mapString = "";
		mapString = mapString + "train.count=2\r\n";
		mapString = mapString + "train.0=0,11,5:1,12,5:1,13,5:1,14,5:2,15,5:-1,0:0.8\r\n";
		mapString = mapString + "train.1=0,11,6:1,12,6:1,13,6:1,14,6:2,15,6:-1,0:0.8\r\n";
		mapString = mapString + "traffic.count=4\r\n";
		mapString = mapString + "traffic.0=3,14,8,14,8,14,8:-1,0:1.0\r\n";
		mapString = mapString + "traffic.1=2,4,8,4,8,4,8:-1,0:1.0\r\n";
		mapString = mapString + "traffic.2=1,14,3,14,3,14,3:-1,0:1.0\r\n";
		mapString = mapString + "traffic.3=0,4,3,4,3,4,3:-1,0:1.0\r\n";
		mapString = mapString + "mapBkgd=327\r\n";
		mapString = mapString + "mapCol=20\r\n";
		mapString = mapString + "mapRow=12\r\n";
		mapString = mapString + "mapData=000001005000002001000003047000004001000005001000006001000007001000008043000009001000010021001000141001001003001002005001003045001004001001005043001006001001007001001008049001009021001010003002000003002001003002002003002003103002004123002005283002006123002007123002008125002009003002010003003000003003001003003002003003003101003004265003005003003008101003009003003010003004000003004001003004002003004003101004004265004005003004008101004009003004010003005000003005001003005002003005003101005004263005005003005008101005009003005010003006000003006001003006002003006003101006005003006006005006007001006008281006009023006010041007000003007001003007002003007003101007005003007006003007008101007009003007010003008000003008001003008002003008003101008005003008006003008008101008009003008010003009000003009001003009002027009003087009004001009005029009006025009007001009008087009009023009010029009011189010000003010001003010002003010003101010004165010005003010006003010007145010008101010009003010010007010011021011000003011001003011002003011003101011004167011005003011006003011007147011008101011009003011010209011011003012000003012001003012002003012003101012004167012005003012006003012007147012008101012009003012010209012011003013000227013001003013002003013003101013004167013005003013006003013007147013008101013009003013010209013011003014000025014001009014002003014003101014004167014005003014006003014007147014008101014009003014010005014011009015000003015001005015002009015003101015004167015005003015006003015007147015008101015009003015010003015011209016000183016001183016002201016003101016004169016005121016006121016007149016008101016009003016010003016011209017000003017001003017002205017003105017004123017005123017006123017007123017008127017009003017010003017011189018000003018001007018002203018003001018004001018005001018006001018007001018008001018009009018010003019000007019001001019002203019003001019004001019005001019006001019007001019008001019009001019010009\r\n";
		mapChecksum = "882423611181277612377244649451196545";
		mapString = mapString + "mapChecksum=" + mapChecksum + "\r\n";
		saveMapIfMissing(name, mapString);
		
		// Demo 4
		name = "Demo Map 4";
		mapString = "";
		mapString = mapString + "train.count=3\r\n";
		mapString = mapString + "train.0=0,7,1:1,8,1:1,9,1:1,10,1:1,11,1:2,12,1:-1,0:0.8\r\n";
		mapString = mapString + "train.1=0,13,14:1,14,14:1,15,14:1,16,14:1,17,14:2,18,14:-1,0:0.8\r\n";
		mapString = mapString + "train.2=3,13,17:4,14,17:4,15,17:4,16,17:4,17,17:4,18,17:4,19,17:4,20,17:-1,0:0.8\r\n";
		mapString = mapString + "traffic.count=6\r\n";
		mapString = mapString + "traffic.0=0,8,10,8,10,8,10:-1,0:1.0\r\n";
		mapString = mapString + "traffic.1=1,29,0,5,19,29,0:0,-1:1.0\r\n";
		mapString = mapString + "traffic.2=2,5,19,29,0,5,19:0,1:1.0\r\n";
		mapString = mapString + "traffic.3=3,13,8,13,8,13,8:-1,0:1.0\r\n";
		mapString = mapString + "traffic.4=1,5,9,29,0,5,9:0,1:1.0\r\n";
		mapString = mapString + "traffic.5=3,29,3,5,19,29,3:0,-1:1.0\r\n";
		mapString = mapString + "mapBkgd=327\r\n";
		mapString = mapString + "mapCol=30\r\n";
		mapString = mapString + "mapRow=20\r\n";
		mapString = mapString + "mapData=000000205000002209000003005000004001000005001000006001000007001000008001000009001000010001000011021000015189000017209001000205001001005001002001001003009001006209001007209001008209001010209001011007001012001001013001001014001001015021001016209001017209001018209002000187002001183002002181002003181002004181002005181002006181002007201002008209002009209002010209002011185002012181002013181002014181002015183002016181002017181002018181002019181003001003003002005003003001003004001003005001003006001003007203003008001003009001003010001003011203003012001003013021003014209003015003003016209003017209003018209004001003004002003004007187004008181004009181004010181004011207004012209004013003004014209004015003004016189004017189004018209004019209005001003005002027005003021005005103005006123005007123005008123005009123005010123005011123005012123005013107005014123005015283005016123005017123005018123005019123006001003006002003006003003006005101006010209006011209006012209006013003006015003006016209006017209007001003007002003007003227007005101007006223007007103007008123007009123007010125007012209007013003007014209007015003007016209008001003008002003008003003008004145008005101008007101008008223008009189008010101008011209008013007008014043008015023008016001008017021009001003009002003009003003009004147009005101009007101009008189009009189009010101009014003009015027009016021009017003010001003010002003010003003010004147010005101010007105010008125010009189010010101010014227010015003010016003010017003011001003011002003011003003011004147011005101011008101011010101011014003011015003011016003011017003011018267012001003012002003012003003012004147012005101012006103012007123012008129012009123012010129012011123012012125012014003012015003012016003012017003013001003013002003013003003013004147013005101013006101013008101013010101013012101013014003013015003013016003013017003014001003014002003014003003014004149014005101014006101014008101014009223014010101014012101014014003014015003014016003014017003015001003015002003015003003015005101015006101015008101015010101015012101015014003015015003015016003015017003016001025016002041016003003016005101016006101016008101016009223016010101016012101016014003016015003016016003016017003017001003017002003017003003017005101017006101017008101017010101017012101017014003017015003017016003017017003017018263018001003018002003018003003018005101018006101018008101018010101018011223018012101018014003018015003018016003018017003018018263019001027019002029019003003019005101019006101019008101019010101019012101019014003019015003019016003019017003019018265020001003020002003020003003020005101020006101020007223020008105020009123020010127020012101020014003020015003020016003020017003021001003021002003021003003021005101021006101021007223021012101021014003021015003021016003021017003021018265022001003022002025022003009022005101022006101022007223022012101022013223022014003022015003022016003022017003022018263023001003023002003023003189023004209023005105023006129023007123023008123023009123023010123023011123023012127023014003023015003023016003023017003023018265024000189024001003024002003024003209024005189024006101024014003024015003024016003024017003024018265025000209025001003025002007025003001025004001025005001025006087025007001025008021025014003025015003025016121025017121025019209026001003026002209026003209026004209026006101026007189026008003026013189026014003026015003026018209026019209027001003027002209027004189027005189027006101027007189027008007027009001027010001027011001027012001027013001027014009027015003027017209027018209028000209028001007028002001028003001028004001028005001028006087028007001028008001028009001028010001028011001028012001028013001028014001028015009028016209028017209028018209029000123029001123029002123029003123029004123029005123029006127029007209029008221029009241029010241029011241029012241029013241029014261029015209029016209029017209029019209\r\n";
		mapChecksum = "4069101114745299214487819100411599";
		mapString = mapString + "mapChecksum=" + mapChecksum + "\r\n";
		saveMapIfMissing(name, mapString);
	}
	
	/**
	 * An existing file is never overwritten, so changes saved to a demo map survive, and edits to
	 * the text here do not reach devices that already have the file.
	 */
	private void saveMapIfMissing(String name, String mapText) {
		try {
			File mapFile = getApplicationContext().getFileStreamPath(name);
			// save the demo map, if it doesn't exist yet
			if(!mapFile.exists()) {
		        // Mode 0 is Context.MODE_PRIVATE. The length given is the character count, which
		        // equals the byte count because every map string here is ASCII. Try-with-resources
		        // closes the stream before the catch block can run.
		        try (FileOutputStream fos = getApplicationContext().openFileOutput(name, 0)) {
		        fos.write(mapText.getBytes(), 0, mapText.length());
		        }
			}
		}
		catch(Exception e) {
			// a part-written map would be refused and never written again: the next start retries
			getApplicationContext().deleteFile(name);
		}		    	    
	}
}
