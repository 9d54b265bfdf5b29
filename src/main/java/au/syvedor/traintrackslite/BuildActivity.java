/*
 * Runs the map-building screen: it sizes the engine and HUD to the display, packs vehicle and icon
 * images into one texture, and rebuilds a TrackMap scene with 60-unit grid lines whenever a map is
 * created, resized or opened. Touches arrive in a(), which feeds the multi-touch detector,
 * surfaceHelper and a GestureDetector and then calls handleTouch. In handleTouch, currentState and
 * touchMode choose between drag-drawing, erasing, placing a tile, placing a train car, and the
 * three-tap traffic-loop sequence. Train cars and vehicles are sprites held in trainTrackMap and
 * trafficMap, keyed by their tile's c() and b() values joined with a comma. Maps are written to
 * and read from app-private properties files, and on loading, mapData must match its stored MD5
 * checksum.
 */
package au.syvedor.traintrackslite;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import org.anddev.andengine.d.c_2;
import org.anddev.andengine.g.c.a.a.a_2;
import org.anddev.andengine.ui.activity.BaseGameActivity;

/**
 * Three engine listener interfaces are implemented: a(group, event) receives scene touches,
 * a(detector, event, x, y) receives surfaceHelper offsets, and the three multiTouch callbacks
 * further down handle pinch start, change and end.
 */
public class BuildActivity extends BaseGameActivity
implements org.anddev.andengine.d.d.d, org.anddev.andengine.e.a.a.b.b, org.anddev.andengine.f.a.b.c
{
	
	/**
	 * Values used here: a() ignores touches at 0 and 2, setPieceMode sets 1, 3 sends taps to
	 * handleTrainPlaceTap, and 4, 5 and 6 step the traffic-loop taps. At 7, surfaceHelper and the
	 * GestureDetector also receive events on the multi-touch path.
	 */
	int touchMode;
	boolean mapModified;
	private AdView adView;
	/**
	 * 1000, 1001 and 1002 are set when the road, train and vehicle panels open. 999 and 998 select
	 * road and track dragging, and 220 selects erasing. handleTouch passes any value below 1001 to
	 * placeTile as the tile to place.
	 */
	int currentState;
	/**
	 * Index into trainTextures for the next train tap; handleTrainPlaceTap also stores it as the
	 * sprite's string, and that string is what gets saved.
	 */
	int trainIndex;
	/**
	 * Index into trafficTextures for the next vehicle; handleTrafficStartTap copies it into
	 * TrainState.typeIndex so loadTraffic can pick the same texture.
	 */
	int trafficIndex;
	/**
	 * handleStartTrackTap writes startCol/startRow and handleTrafficEndTap writes endCol/endRow.
	 * handleTrafficStartTap reads all four when it places a vehicle.
	 */
	private int startCol, startRow, endCol, endRow;
    /**
     * Holds one train sprite per tile. Each key is a tile's c() and b() values joined as "c,b", so
     * a tile can hold at most one car. Taps stop adding cars at 40 entries.
     */
    private HashMap trainTrackMap;
    /**
     * Keyed by the vehicle's start tile. Each sprite carries its TrainState, stored with a(s) and
     * read back with u(). Taps stop adding vehicles at 20 entries.
     */
    private HashMap trafficMap;
	/**
	 * A single 512 by 2048 texture receives every region that loadGraphics packs, so all of its
	 * offsets must fit inside those bounds.
	 */
	private a_2 hudTexture;
	private a_2 fontTexture;
	private Toast toast;
    private org.anddev.andengine.g.c.d.b boxTexture;
    private org.anddev.andengine.g.c.d.d upArrowSprite, downArrowSprite;
	private org.anddev.andengine.g.c.d.d moveIconSprite, trackIconSprite, roadIconSprite;
	private org.anddev.andengine.g.c.d.d buildingIconSprite, treeIconSprite;
	private org.anddev.andengine.g.c.d.d trainIconSprite, carIconSprite, eraserIconSprite, fitIconSprite;
	private org.anddev.andengine.g.c.d.d moreIconSprite, helpIconSprite, playIconSprite;
	private org.anddev.andengine.g.c.d.d newIconSprite, openIconSprite, saveIconSprite, propsIconSprite, exitIconSprite;
	/**
	 * Array order follows the sorted asset lists. Saved maps and trainPieceIds refer to textures
	 * by these indexes.
	 */
	private org.anddev.andengine.g.c.d.d[] trainTextures, trafficTextures;
	private org.anddev.andengine.d.f.c[] trackPieces;
    /**
     * Slots 0 to 9 form the bottom row (move, track, road, four tool handlers, eraser, fit, more).
     * Slots 10 to 13, 15 and 16 form the column above "more" (new, open, save, properties, play,
     * exit), and 14 is help.
     */
    private org.anddev.andengine.d.f.a[] hudButtons;
    private org.anddev.andengine.d.f.a pieceArrowLeft, pieceArrowRight;
    private org.anddev.andengine.d.c.c mapBackground;
    /**
     * Row offset into the open piece list. layoutPieceList clamps it and starts drawing at piece
     * pieceScroll * 2.
     */
    int pieceScroll;
    /**
     * The number of two-piece rows layoutPieceList shows before it stops.
     */
    private int visiblePieceCount;
	/**
	 * Both are cleared by showTrackPieces and read by layoutPieceList, so callers must set them
	 * between those two calls.
	 */
	private boolean rotatePieces, enlargePieces;
	private org.anddev.andengine.d.f.d[] trackSprites, roadSprites;
	org.anddev.andengine.d.f.d[] crossingSprites, junctionSprites;
	org.anddev.andengine.d.f.a[] trainSprites;
	org.anddev.andengine.d.f.a[] trafficSprites;
	org.anddev.andengine.d.f.d selectionBox;	
	org.anddev.andengine.c.a.c camera;
	TrackMap mapEngine;
    /**
     * The tile under the finger that has not been placed yet during a road or track drag. It is
     * null between drags, which makes the drag handlers return false.
     */
    private org.anddev.andengine.d.a.a.a.l hoveredTile;
	/**
	 * Tile id carried from one drag step to the next. It starts as the id of the first tile
	 * touched.
	 */
	private int dragTileId;
	private int prevCol, prevRow;
	private SoundManager soundManager;
	
	/**
	 * Both are recomputed by zoomCamera. fillScale is the lower limit of pinch zoom.
	 */
	private float fitScale, fillScale;
	private float pinchStartScale;
	private GestureDetector gestureDetector;
	private org.anddev.andengine.f.a.b.d surfaceHelper;
	private org.anddev.andengine.e.a.a.b.a multiTouch;
	private org.anddev.andengine.c.a.a.a hudScene;

	/**
	 * The number of upcoming touch events handleTouch drops. Pinch end sets it to 2.
	 */
	private int touchCooldown;
	/**
	 * Set by the surfaceHelper offset callback so that handleTouch drops exactly one following
	 * event.
	 */
	private boolean ignoreNextDrag;
	
	/**
	 * Up to 40 lines per direction, filled by loadMap and released there on the next reload.
	 */
	private org.anddev.andengine.d.c.b[] verticalGridLines;
	private org.anddev.andengine.d.c.b[] horizontalGridLines;
	
	/**
	 * Becomes 2 on large high-density screens and 0.5 on screens narrower than 800. It scales HUD
	 * buttons, their spacing and the pinch zoom ceiling.
	 */
	private float scaleFactor = 1f;
	
	private int screenHeightPx;
	private int screenWidth;
	private org.anddev.andengine.d.d.b mapScene;
	private org.anddev.andengine.g.b.a font;
	/**
	 * Map settings are kept as text because dialogs and files pass them that way. validateMapSize
	 * rewrites them to a usable name and capped numbers.
	 */
	String mapName = null;
	private String mapColumns;
	private String mapRowsText;
    private boolean largeScreen = false;
    /**
     * IDs passed to showDialog and matched in onCreateDialog.
     */
    static final int CREATE_MAP_DIALOG = 0;
    static final int PROPERTIES_DIALOG = 1;
    static final int LOAD_MAP_DIALOG = 2;
    static final int EXIT_DIALOG = 3;
    static final int HELP_DIALOG = 4;
    static final int NEW_MAP_DIALOG = 8;
    static final int OPEN_MAP_DIALOG = 9;
    private static final int TOO_MANY_TRAINS_DIALOG = 10;
    private static final int TOO_MANY_TRAFFIC_DIALOG = 11;
    Dialog dialog;

	/**
	 * Sets up the display-dependent values that later steps read: largeScreen, scaleFactor,
	 * camera, the toast and visiblePieceCount. It then builds and returns the engine.
	 */
	@Override
	public org.anddev.andengine.c.a_2 a() {		
		
		Display display = this.getWindowManager().getDefaultDisplay();
		screenHeightPx = display.getHeight();
		screenWidth = display.getWidth();
		
		// screenWidth holds the display width and screenHeightPx its height. A screen counts as
		// large when it is at least 1280x800 in either orientation.
		if (screenWidth >= 1280 && screenHeightPx >= 800 || screenWidth >= 800 && screenHeightPx >= 1280)
		{
			largeScreen = true;
		}
		// Density is read from DisplayMetrics because the size check alone cannot tell
		// high-density panels apart.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Scale 2 needs both at least 320 dpi and a large screen. For example, 1280x800 at 320 dpi
		// gives 2, and the same size at 240 dpi stays at 1.
		if (metrics.densityDpi >= 320) {
		    if (largeScreen) {
		        scaleFactor = 2f;
		    }
		}
		
		// This check comes after the density check, so any display narrower than 800 ends at 0.5,
		// whatever its density.
		if (screenWidth < 800) {
			scaleFactor = 0.5f;
		}

	    camera = new org.anddev.andengine.c.a.c(0,0,screenWidth,screenHeightPx,1000,1000,1);

	    // This is set after scaleFactor has been chosen, so 1280x736 gets the larger font and the
	    // setPieceMode path but keeps scaleFactor at 1 unless the earlier test already held.
	    if (screenWidth == 1280 && screenHeightPx == 736) {
	        largeScreen = true;
	    }
		
		org.anddev.andengine.c.a_2 engine = new org.anddev.andengine.c.d(new org.anddev.andengine.c.c.a_2(true, org.anddev.andengine.c.c.b.LANDSCAPE, new org.anddev.andengine.c.c.a.c(screenWidth,screenHeightPx),camera).a(true).b(true),60);
		try {
			// Multi-touch is registered only when the check passes. The caught exception is
			// ignored, so the engine still starts without it.
			if(org.anddev.andengine.e.a.a.a.a.a(this)) {
				engine.a(new org.anddev.andengine.e.a.a.a.b());
			}
		} catch (org.anddev.andengine.e.a.a.c.a e) {
		}
		// The shared SoundManager receives this engine before any scene exists.
		soundManager = SoundManager.getInstance();
		soundManager.setEngine(engine);
    	
    	// One Toast is built here and showToast reuses it for every message.
    	toast = Toast.makeText(this, "", Toast.LENGTH_LONG);

    	// Division comes before the subtraction. A height of 720 gives 720 / 65 = 11, minus 1 = 10
    	// rows, and a half-scale screen gets one more row.
    	visiblePieceCount = screenHeightPx / 65-1;
    	if (this.scaleFactor == 0.5f) {
    	    visiblePieceCount++;
    	}

		return engine;
	}
	
	/**
	 * Gathers vehicle images from the gfx asset folder, packs them with the HUD icons into
	 * hudTexture, loads the font, and allocates the grid-line arrays that loadMap needs.
	 */
	@Override
	public void b() {
		ArrayList<String> trafficImages, trainImages;
		int i;
		String[] imageList;
		
		trafficImages = new ArrayList<String>();
		trainImages = new ArrayList<String>();
		// If listing fails, the list falls back to empty and a toast is shown; loading continues
		// with no vehicle textures.
		try {
			imageList = getAssets().list("gfx");
		} 
		catch (IOException e) 
		{			
			imageList = new String[0];
			showToast("An error occurred loading assests.");
		}
		
		for (i=0; i < imageList.length; i++)
		{
			// "train_" is tested first, so a name containing both patterns counts as a train.
			if (imageList[i].contains("train_")) {
				trainImages.add(imageList[i]);
			}
			else 
			if (imageList[i].contains("traffic_")) {
				trafficImages.add(imageList[i]);
			}
		}
		// Both lists are sorted with FileNumberComparator so that texture indexes keep a fixed
		// order; saved maps and trainPieceIds depend on those indexes.
		Collections.sort(trainImages, new FileNumberComparator(this));
		Collections.sort(trafficImages, new FileNumberComparator(this));
		
		// Called with "gfx/" before loadGraphics, whose file names have no folder part.
		org.anddev.andengine.g.c.a.a.c.a("gfx/");
		
		// The texture has to exist before loadGraphics packs regions into it.
		this.hudTexture = new a_2(512, 2048, org.anddev.andengine.g.c.f.i);
		loadGraphics(trainImages, trafficImages);

		org.anddev.andengine.g.b.b.a("font/");
		this.fontTexture = new a_2(256, 256, org.anddev.andengine.g.c.f.f);
		// Large screens get 19 instead of 16.
		int fontSize = 16;
		if (largeScreen) {
		    fontSize+=3;
		}
		this.font = org.anddev.andengine.g.b.b.a(this.fontTexture, this, "hemi_head_bd_it.ttf", fontSize, true, -1);
		
		// hudTexture is passed on only after loadGraphics has filled it.
		c_3.h().a(this.hudTexture, this.fontTexture);
		
		c_3.i().a(this.font);
		
		trafficImages.clear();
		trainImages.clear();
		
		// Allocated before d() first calls loadMap, which fills these arrays. The size 40 matches
		// the column and row cap in validateMapSize.
		verticalGridLines = new org.anddev.andengine.d.c.b[40];
		horizontalGridLines = new org.anddev.andengine.d.c.b[40];
	}
	
    /**
     * Places regions in hudTexture from the top down. With 3 train images, trains sit at y 0, 36
     * and 72, and traffic starts at y 108. Seven traffic images fill x 0 to 224 at y 108, then
     * wrap to x 0 and 56 at y 128. The icon rows then start at y 148.
     */
    private void loadGraphics(ArrayList<String> pTrainImages, ArrayList<String> pTrafficImages) {

    	int startX = 0;
    	int startY = 0;
    	
    	// train textures are stacked in one column, traffic textures follow in rows of five
    	trainTextures = new org.anddev.andengine.g.c.d.d[pTrainImages.size()];
		for (int i=0; i<pTrainImages.size(); i++) {
			trainTextures[i] = org.anddev.andengine.g.c.a.a.c.a(this.hudTexture, this, pTrainImages.get(i), startX, startY, 6, 1);
	        startY += 36;
		}

		startX = 0;
		trafficTextures = new org.anddev.andengine.g.c.d.d[pTrafficImages.size()];
		for (int i=0; i<pTrafficImages.size(); i++) {
			trafficTextures[i] = org.anddev.andengine.g.c.a.a.c.a(this.hudTexture, this, pTrafficImages.get(i), startX, startY, 2, 1);
	        startX += 56;
	        // After five images startX reaches 280 and a new row begins. A partial last row does
	        // not advance startY, and the +20 below covers it.
	        if (startX >= 280) {
	        	startX = 0;
	        	startY += 20;
	        }
		}
		
		// initialise the tool buttons
        startX = 0;
        startY += 20;

        // Icons go in rows of four, 120 apart across and 60 apart down. Each later row adds 60 to
        // startY.
        moveIconSprite = org.anddev.andengine.g.c.a.a.c.a(this.hudTexture, this, "hudMoveIcon.png", startX, startY, 2, 1);

        startX += 120;
        buildingIconSprite = org.anddev.andengine.g.c.a.a.c.a(this.hudTexture, this, "hudBuildingIcon.png", startX, startY, 2, 1);

        startX += 120;
        treeIconSprite = org.anddev.andengine.g.c.a.a.c.a(this.hudTexture, this, "hudTreeIcon.png", startX, startY, 2, 1);

        startX += 120;
        upArrowSprite = org.anddev.andengine.g.c.a.a.c.a(this.hudTexture, this, "hudUpArrowIcon.png", startX, startY,2,1);
        
        // second row of icons
        startX = 0;
        startY += 60;
        trainIconSprite = org.anddev.andengine.g.c.a.a.c.a(this.hudTexture, this, "hudTrainIcon.png", startX, startY, 2, 1);

        startX += 120;
        carIconSprite = org.anddev.andengine.g.c.a.a.c.a(this.hudTexture, this, "hudCarIcon.png", startX, startY, 2, 1);

        startX += 120;
        eraserIconSprite = org.anddev.andengine.g.c.a.a.c.a(this.hudTexture, this, "hudEraserIcon.png", startX, startY, 2, 1);

        startX += 120;
        moreIconSprite = org.anddev.andengine.g.c.a.a.c.a(this.hudTexture, this, "hudMoreIcon.png", startX, startY,2,1);

        //third row of icons
        startX = 0;
        startY += 60;
        fitIconSprite = org.anddev.andengine.g.c.a.a.c.a(this.hudTexture, this, "hudFitIcon.png", startX, startY, 2, 1);

        startX += 120;
        helpIconSprite = org.anddev.andengine.g.c.a.a.c.a(this.hudTexture, this, "hudHelpIcon.png", startX, startY, 2, 1);

        startX += 120;
        newIconSprite = org.anddev.andengine.g.c.a.a.c.a(this.hudTexture, this, "hudNewIcon.png", startX, startY, 2, 1);

        startX += 120;
        openIconSprite = org.anddev.andengine.g.c.a.a.c.a(this.hudTexture, this, "hudOpenIcon.png", startX, startY,2,1);     
        
        //forth row of icons
        startX = 0;
        startY += 60;
        saveIconSprite = org.anddev.andengine.g.c.a.a.c.a(this.hudTexture, this, "hudSaveIcon.png", startX, startY, 2, 1);

        startX += 120;
        propsIconSprite = org.anddev.andengine.g.c.a.a.c.a(this.hudTexture, this, "hudPropsIcon.png", startX, startY, 2, 1);

        startX += 120;
        exitIconSprite = org.anddev.andengine.g.c.a.a.c.a(this.hudTexture, this, "hudExitIcon.png", startX, startY, 2, 1);

        startX += 120;
        playIconSprite = org.anddev.andengine.g.c.a.a.c.a(this.hudTexture, this, "hudPlayIcon.png", startX, startY,2,1);       

        // The down arrow gets its own row at x 63.
        startX = 63;
        startY += 60;
        downArrowSprite = org.anddev.andengine.g.c.a.a.c.a(this.hudTexture, this, "hudDwnArrowIcon.png", startX, startY,2,1);
        
        startX = 0;
        
        // The box shares the down arrow's row from x 0. The track icon sits at x 211 on that row
        // and the road icon 61 below it.
        boxTexture = org.anddev.andengine.g.c.a.a.c.a(this.hudTexture, this, "box.png", startX, startY);
        startX += 211;
        trackIconSprite = org.anddev.andengine.g.c.a.a.c.a(this.hudTexture, this, "hudTrackIcon.png", startX, startY ,3, 1);
        startY += 61;
        roadIconSprite = org.anddev.andengine.g.c.a.a.c.a(this.hudTexture, this, "hudRoadIcon.png", startX, startY ,3, 1);

    }
    
	/**
	 * Builds the map scene and HUD and resets the editing state. No map exists yet: touchMode 0
	 * and a null mapEngine make the touch handlers return early until loadMap runs.
	 */
	@Override
	public org.anddev.andengine.d.d.b c() {
    	
    	mapScene = new org.anddev.andengine.d.d.b();
    	// Empty strings make validateMapSize apply its defaults on the first loadMap.
    	mapName = "";
    	mapColumns = "";
    	mapRowsText = "";
    	// createHud reads the icon regions from loadGraphics and the camera from a(), so it must
    	// run after both. Input handlers are created afterwards.
    	this.createHud();
    	this.createInputHandlers();

        this.mapScene.d(true);
        mapScene.a(this);
        touchMode = 0;
        ignoreNextDrag = false;
        touchCooldown = 0;
		mapEngine = null;
        trainTrackMap = new HashMap();
        trafficMap = new HashMap();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Sound effects follow the "sound" preference, which defaults to on.
		soundManager.sfxEnabled = prefs.getBoolean("sound", true);
        return mapScene;    
	}

	/**
	 * Opening with settings always clears existing trains and vehicles.
	 */
	void openMapWithSettings(String pName, String pCol, String pRow)
	{
		loadMap(pName, pCol, pRow, true);
	}	
	
	/**
	 * Replaces mapEngine with a new TrackMap built from the normalised settings and adds its two
	 * layers and the grid lines to mapScene. On success it resets zoom, buttons, state and camera.
	 * pClearMap false keeps trainTrackMap and trafficMap so that setMapSize can filter and re-add
	 * them.
	 */
	private void loadMap(String pName, String pCol, String pRow, boolean pClearMap)
	{
		mapName = pName;
		mapColumns = pCol;
		mapRowsText = pRow;
		org.anddev.andengine.d.f.a o = null;
		Iterator i = null;
		
		// Each sprite goes through a(false) and j() and is then removed through the iterator, so
		// the map empties while it is being iterated.
		if (pClearMap) {
			i = this.trafficMap.keySet().iterator();
			while (i.hasNext()) {
				o = (org.anddev.andengine.d.f.a)trafficMap.get(i.next());
				o.a(false);
				o.j();
				i.remove();
			}
			
			i = this.trainTrackMap.keySet().iterator();
			while (i.hasNext()) {
				o = (org.anddev.andengine.d.f.a)trainTrackMap.get(i.next());
				o.a(false);
				o.j();
				i.remove();
			}

		}
		
		// Names and sizes are normalised before TrackMap receives them.
		validateMapSize();
				
		// On a reload, the old object layer is passed to mapScene.c() and each old grid line to
		// j() before new ones are made. The first call skips this because mapEngine is still null.
		if (mapEngine != null)
		{
			this.mapScene.c(mapEngine.getObjectLayer()); // clear before reload
			for (int i1 = 0; i1 < 40; i1++)
			{
				if (verticalGridLines[i1] != null)
				{
					verticalGridLines[i1].j();
				}
				if (horizontalGridLines[i1] != null)
				{
					horizontalGridLines[i1].j();
				}
			}
		}
		
		mapEngine = new TrackMap(this,c_3, "tmx/BlankMap", mapName, mapColumns, mapRowsText);
		
		// On failure only a toast is shown. Camera, buttons, currentState and touchMode keep their
		// previous values.
		if (!mapEngine.isLoaded())
		{
			showToast("failed to initialise map engine");
		}
		else
		{
			// Layers 0 and 1 are added before the grid lines, which come after them in mapScene.
			mapScene.b((c_2) mapEngine.getLayer(0));
			
			mapScene.b((c_2) mapEngine.getLayer(1));
			
			int i1 = 0;
			// Lines are placed every 60 units from 0 to the map size inclusive, with at most 40. A
			// width of 1260 gives 22 vertical lines at x 0, 60 and so on up to 1260.
			for (int x = 0; x <= mapEngine.getMapWidth() && i1 < 40; x+=60, i1++)
			{
				verticalGridLines[i1] = new org.anddev.andengine.d.c.b(x, 0, x, mapEngine.getMapHeight());
				verticalGridLines[i1].a(0f, 0f, 0f);
				verticalGridLines[i1].a(true);
				mapScene.b((c_2) verticalGridLines[i1]);
			}
			
			i1 = 0;
			for (int y = 0; y <= mapEngine.getMapHeight() && i1 < 40; y+=60, i1++)
			{
				horizontalGridLines[i1] = new org.anddev.andengine.d.c.b(0, y, mapEngine.getMapWidth(), y);
				horizontalGridLines[i1].a(0f, 0f, 0f);
				horizontalGridLines[i1].a(true);
				mapScene.b((c_2) horizontalGridLines[i1]);
			}
			
			// A new map is fitted at speed 100. enableHudButtons(0) then registers the bar with
			// button 0 selected, and touchMode 7 sends touches to the gesture path.
			zoomCamera(100);
			enableHudButtons(0);	
			currentState = 1000;
			touchMode = 7;
			centerCamera();
		}
	}

	/**
	 * Camera bounds come from the map size and current zoom. Only the 136 and the 60 are divided
	 * by zoom, so at zoom 0.5 the right bound is map width + 272.
	 */
	final void centerCamera() {
		float myZoomFactor = this.camera.s();
		camera.a(0f, mapEngine.getMapWidth() + 136 / myZoomFactor, -50, 60 / myZoomFactor + mapEngine.getMapHeight());
		camera.a(true);
	}
	
	/**
	 * Passes speed 10, giving camera.c() 10000; loads and resizes pass 100, giving 100000.
	 */
	final void fitMapToScreen() {
		zoomCamera(10);
	}
	
	/**
	 * fitScale and fillScale are read again from the current map on every call, so they follow a
	 * resize. Pinch zoom clamps against fillScale.
	 */
	private void zoomCamera(int pSpeed) {
		// With a 1280x720 screen and fitScale 0.5, camera.a gets 640 / 0.5 = 1280 and 360 / 0.5 =
		// 720. screenWidth / 2 is integer division, done before the float division.
		fitScale = mapEngine.getFitScale(screenWidth, screenHeightPx);
		this.camera.c(pSpeed * 1000f, pSpeed * 1000f);
		
		camera.b(fitScale);
		camera.a(screenWidth / 2 / fitScale, screenHeightPx / 2 / fitScale); // centre			

		fillScale = mapEngine.getFillScale(screenWidth, screenHeightPx);
	}
	
	// called by settings dialog
    public void setMapSize(String pName, String pCol, String pRow)
    {	
    	int newX, newY, trainX, trainY;
    	org.anddev.andengine.d.f.a s = null;
    	Iterator iterator;
    	
    	// Encoding has to happen before loadMap replaces mapEngine. An empty encoding skips the
    	// reload below.
    	String currentMap = mapEngine.encodeMap();
    	
    	mapName = pName;
    	mapColumns =  pCol;
    	mapRowsText =  pRow;

    	validateMapSize();
    	
    	// pClearMap false leaves the train and traffic maps full so that the loops below can
    	// filter them.
    	loadMap(mapName, this.mapColumns, this.mapRowsText, false);

    	if (currentMap.length() != 0)
    		mapEngine.loadMapData(currentMap, null);
    	
    	// These parse the sizes as validateMapSize left them, so empty text takes its default.
    	newX = Integer.parseInt(mapColumns);
   	
    	newY = Integer.parseInt(mapRowsText);
    	
    	iterator = trafficMap.keySet().iterator();
    	while (iterator.hasNext()) {
    		s = (org.anddev.andengine.d.f.a)trafficMap.get(iterator.next());
    		TrainState xo = (TrainState)s.u();
    		// A vehicle is dropped if its start tile or either loop end falls outside the new
    		// size. For example, shrinking to 10 columns removes a vehicle whose waitTicks is 12.
    		if (xo.sizeTier >= newX ||
    				xo.lane >= newY ||
    				xo.waitTicks >= newX ||
    				xo.pauseTicks >= newY ||
    				xo.gridCol >= newX ||
    				xo.gridRow >= newY) {
   				s.a(false);
   				s.j();
   				iterator.remove();
    		}
    		else {
   				// Each kept sprite goes through j() and is added to mapScene again, after the new
   				// layers and grid lines.
   				s.j();
   				mapScene.b((c_2) s);
    		}
    	}
    	
    	iterator = trainTrackMap.keySet().iterator();
		while (iterator.hasNext()) {
			String xy = (String) iterator.next();
			// Train keys are "c,b", and the first part is checked against the column count.
			StringTokenizer st = new StringTokenizer(xy, ",");
			trainX = Integer.parseInt(st.nextToken());
			trainY = Integer.parseInt(st.nextToken());
			s = (org.anddev.andengine.d.f.a)trainTrackMap.get(xy);
	    	if (trainX >= newX ||
			trainY >= newY)
	    	{
				s.a(false);
				s.j();
				iterator.remove();
	    	}
	    	else {
				s.j();
				mapScene.b((c_2) s);
	    	}
		}

		// Refits the camera to the new map size.
		zoomCamera(100);
    }

    
    /**
     * Reuses the single Toast from a(), so each message replaces the text of the previous one.
     */
    void showToast(String pMessage){
    	toast.setText(pMessage);
    	toast.setDuration(Toast.LENGTH_LONG);
    	toast.show();    	
    }
    
	/**
	 * An empty name becomes the next free "Map N", and names are cut to 20 characters. Empty
	 * column text defaults to screenWidth / 60 (the width) and empty row text to screenHeightPx / 60.
	 * Values above 40 become 40, matching the grid line arrays. Non-numeric text throws
	 * NumberFormatException, and there is no lower bound.
	 */
	private void validateMapSize() // fix errors in user input
	{
		// For example, empty columns on a 1280-wide screen become "21", and "55" becomes "40".
		int newX, newY;
		
		if (mapName.length() == 0) {
			mapName = nextMapName();
		}
		
		if (mapName.length() > 20) {
			mapName = mapName.substring(0,20);
		}
		
		if (mapColumns.length() == 0) {
			mapColumns = "" + screenWidth / 60;
		}
			
		newX = Integer.parseInt(mapColumns);
		
		if (newX > 40) {
			newX = 40;
		}
			
		mapColumns = "" + newX;
		
		if (mapRowsText.length() == 0)
		{
			mapRowsText = "" + screenHeightPx / 60;
		}
		
		newY = Integer.parseInt(mapRowsText);

		if (newY > 40) {
			newY = 40;
		}
		
		mapRowsText = "" + newY;
    }
    
    /**
     * Lays out the bottom button bar and the hidden column above button 9, all on hudScene, which
     * is attached to the camera.
     */
    private void createHud()
    {
    	this.hudScene = new org.anddev.andengine.c.a.a.a();
    	camera.a(this.hudScene);
    	currentState = 1000;
		// The slot order is fixed by the indexes used in showToolsPanel, hideToolsPanel and
		// onBackPressed.
		this.hudButtons = new org.anddev.andengine.d.f.a[17];
		float hudButtonWidth = 60 * scaleFactor;
		float hudButtonSpacing = 62 * scaleFactor;
		int x;
		// At scale 1 on a 720-high screen the bar sits at y 658, and buttons run from x 2 in steps
		// of 60, putting button 9 at x 542.
		float y = screenHeightPx - hudButtonSpacing;
		
		// Scale 2 starts the bar 32 in from the left; other scales start at 2.
		if (scaleFactor == 2f) {
			x = 32;
		} else {
			x = 2;
		}
		hudButtons[0] = new MoveButton(this, x, y, 60, 60, moveIconSprite);
		hudButtons[0].d(0, 0);
		hudButtons[0].c(scaleFactor); 

		hudButtons[0].a("0");
		this.hudScene.b((c_2) hudButtons[0]);

		// track
		x = (int) (x + hudButtonWidth);
		hudButtons[1] = new ModeOneButton(this, x, y, 60, 60, trackIconSprite);
		hudButtons[1].d(0, 0);
		hudButtons[1].c(scaleFactor); 
		hudButtons[1].a("1");
		this.hudScene.b((c_2) hudButtons[1]);

		// road
		x = (int) (x + hudButtonWidth);
		hudButtons[2] = new ModeTwoButton(this, x, y, 60, 60, roadIconSprite);
		hudButtons[2].d(0, 0);
		hudButtons[2].c(scaleFactor); 
		hudButtons[2].a("26");
		this.hudScene.b((c_2) hudButtons[2]);

		x = (int) (x + hudButtonWidth);
		hudButtons[3] = new TopToolTouchHandler(this, x, y, 60, 60, buildingIconSprite);
		hudButtons[3].d(0, 0);
		hudButtons[3].c(scaleFactor); 
		hudButtons[3].a("39");
		this.hudScene.b((c_2) hudButtons[3]);

		x = (int) (x + hudButtonWidth);
		hudButtons[4] = new SecondToolTouchHandler(this, x, y, 60, 60, treeIconSprite);
		hudButtons[4].d(0, 0);
		hudButtons[4].c(scaleFactor); 
		hudButtons[4].a("41");
		this.hudScene.b((c_2) hudButtons[4]);

		x = (int) (x + hudButtonWidth);
		hudButtons[5] = new ThirdToolTouchHandler(this, x, y, 60, 60, trainIconSprite);
		hudButtons[5].d(0, 0);
		hudButtons[5].c(scaleFactor); 
		hudButtons[5].a("0");
		this.hudScene.b((c_2) hudButtons[5]);

		x = (int) (x + hudButtonWidth);
		hudButtons[6] = new FourthToolTouchHandler(this, x, y, 60, 60, carIconSprite);
		hudButtons[6].d(0, 0);
		hudButtons[6].c(scaleFactor); 
		hudButtons[6].a("0");
		this.hudScene.b((c_2) hudButtons[6]);
		
		x = (int) (x + hudButtonWidth);
		hudButtons[7] = new EraserButton(this, x, y, 60, 60, eraserIconSprite);
		hudButtons[7].d(0, 0);
		hudButtons[7].c(scaleFactor); 
		this.hudScene.b((c_2) hudButtons[7]);		
		
		x = (int) (x + hudButtonWidth);
		hudButtons[8] = new FitButton(this, x, y, 60, 60, fitIconSprite);
		hudButtons[8].d(0, 0);
		hudButtons[8].c(scaleFactor); 
		this.hudScene.b((c_2) hudButtons[8]);		
		
		x = (int) (x + hudButtonWidth);
		hudButtons[9] = new MoreButton(this, x, y, 60, 60, moreIconSprite);
		hudButtons[9].d(0, 0);
		hudButtons[9].c(scaleFactor); 
		this.hudScene.b((c_2) hudButtons[9]);

		// the tools panel is a column above the "more" button
		hudButtons[15] = new PlayButton(this, x, screenHeightPx-7*hudButtonSpacing, 60, 60, playIconSprite);
		hudButtons[15].d(0, 0);
		hudButtons[15].c(scaleFactor); 
		hudButtons[15].a(false);
		this.hudScene.b((c_2) hudButtons[15]);

		hudButtons[10] = new NewMapButton(this, x, screenHeightPx-6*hudButtonSpacing, 60, 60, newIconSprite);
		hudButtons[10].d(0, 0);
		hudButtons[10].c(scaleFactor); 
		hudButtons[10].a(false);
		this.hudScene.b((c_2) hudButtons[10]);

		hudButtons[11] = new OpenMapButton(this, x, screenHeightPx-5*hudButtonSpacing, 60, 60, openIconSprite);
		hudButtons[11].d(0, 0);
		hudButtons[11].c(scaleFactor); 
		hudButtons[11].a(false);
		this.hudScene.b((c_2) hudButtons[11]);

		hudButtons[12] = new SaveButton(this, x, screenHeightPx-4*hudButtonSpacing, 60, 60, saveIconSprite);
		hudButtons[12].d(0, 0);
		hudButtons[12].c(scaleFactor); 
		hudButtons[12].a(false);
		this.hudScene.b((c_2) hudButtons[12]);
		
		hudButtons[13] = new PropertiesButton(this, x, screenHeightPx-3*hudButtonSpacing, 60, 60, propsIconSprite);
		hudButtons[13].d(0, 0);
		hudButtons[13].c(scaleFactor); 
		hudButtons[13].a(false);
		this.hudScene.b((c_2) hudButtons[13]);
		
		hudButtons[16] = new ExitButton(this, x, screenHeightPx-2*hudButtonSpacing, 60, 60, exitIconSprite);
		hudButtons[16].d(0, 0);
		hudButtons[16].c(scaleFactor); 
		hudButtons[16].a(false);
		this.hudScene.b((c_2) hudButtons[16]);
		
		// Help sits one step to the right of button 9 and starts as a(true).
		hudButtons[14] = new HelpButton(this, (int) (x + hudButtonWidth), y, 60, 60, helpIconSprite);
		hudButtons[14].d(0, 0);
		hudButtons[14].c(scaleFactor); 		
		hudButtons[14].a(true);
		this.hudScene.b((c_2) hudButtons[14]);
		
		// Done last so that only button 9 and button 14 go to hudScene.a() until loadMap calls
		// enableHudButtons.
		enableOnlyHudButton(9);
    }

	void selectHudButton(int pIndex) 
	{
		this.selectHudButton(pIndex, 1); // selected
	}

	/**
	 * Every button is reset to state 0 first, so at most one keeps pState.
	 */
	void selectHudButton(int pIndex, int pState) 
	{		
		
		for (int i = 0; i < hudButtons.length; i++) {
				hudButtons[i].a(0);
		}

		hudButtons[pIndex].a(pState);
	}

	// only the given button and the help button respond to touches
	private void enableOnlyHudButton(int pIndex) 
	{		
		
		// Every button is passed to hudScene.b() before the two exceptions are passed to
		// hudScene.a().
		for (int i = 0; i < hudButtons.length; i++) {
			hudButtons[i].a(0);
			this.hudScene.b((org.anddev.andengine.d.d.e) hudButtons[i]);
		}

		hudButtons[pIndex].a(0);
		hudScene.a((org.anddev.andengine.d.d.e) hudButtons[pIndex]);
		hudScene.a((org.anddev.andengine.d.d.e) hudButtons[14]);
	}

	/**
	 * All buttons are passed to hudScene.a(), and then hideToolsPanel takes the six column buttons
	 * back out. That call must stay after the loop.
	 */
	private void enableHudButtons(int pIndex) {	
		
		for (int i = 0; i < hudButtons.length; i++) {
				hudButtons[i].a(0);
				this.hudScene.a((org.anddev.andengine.d.d.e) hudButtons[i]);
		}

		hudButtons[pIndex].a(1); // selected
		hideToolsPanel();
	}
	
	/**
	 * Resets scroll and both flags, so openTrainPieces and openVehiclePieces set rotatePieces or
	 * enlargePieces after this call.
	 */
	private void showTrackPieces(org.anddev.andengine.d.f.c[] pPieceArray){
    	pieceScroll = 0;
    	rotatePieces = false;
    	enlargePieces = false;
		
		trackPieces = pPieceArray;
		mapBackground.a(true);
		this.pieceArrowLeft.a(true);
		this.pieceArrowRight.a(true);
		this.hudScene.a((org.anddev.andengine.d.d.e) pieceArrowLeft);
		this.hudScene.a((org.anddev.andengine.d.d.e) pieceArrowRight);
	}
	
	/**
	 * These guards let setPieceMode run before createMapSprites has built the panel.
	 * pieceArrowLeft is created with pieceArrowRight and selectionBox, so one check covers all
	 * three.
	 */
	private void clearTrackPieces(){
		if(mapBackground != null) {
			this.mapBackground.a(false);
		}
		if(pieceArrowLeft != null) {
			this.pieceArrowLeft.a(false);
			this.pieceArrowRight.a(false);
			this.selectionBox.a(false);
			this.hudScene.b((org.anddev.andengine.d.d.e) pieceArrowLeft);
			this.hudScene.b((org.anddev.andengine.d.d.e) pieceArrowRight);
		}
	}
	
	/**
	 * Every piece set is put through setPieceMode first, which closes any open piece panel. Then
	 * the six column buttons are made a(true) and passed to hudScene.a().
	 */
	final void showToolsPanel() {

		setPieceMode(trainSprites);
		setPieceMode(trackSprites);
		setPieceMode(roadSprites);
		setPieceMode(crossingSprites);
		setPieceMode(junctionSprites);
		setPieceMode(trafficSprites);
		
		this.hudButtons[0].a(0);
		this.hudButtons[15].a(true);
		this.hudScene.a((org.anddev.andengine.d.d.e) this.hudButtons[15]); 	
	
		hudButtons[10].a(true);
		this.hudScene.a((org.anddev.andengine.d.d.e) this.hudButtons[10]); 	
	
		hudButtons[11].a(true);
		this.hudScene.a((org.anddev.andengine.d.d.e) this.hudButtons[11]); 	

		hudButtons[12].a(true);
		this.hudScene.a((org.anddev.andengine.d.d.e) this.hudButtons[12]); 	
		
		hudButtons[13].a(true);
		this.hudScene.a((org.anddev.andengine.d.d.e) this.hudButtons[13]); 	

		hudButtons[16].a(true);
		this.hudScene.a((org.anddev.andengine.d.d.e) this.hudButtons[16]); 	

	}
	
	/**
	 * Also resets button 9 to state 0, which onBackPressed reads through H().
	 */
	final void hideToolsPanel() {
		hudButtons[15].a(false);
		this.hudScene.b((org.anddev.andengine.d.d.e) this.hudButtons[15]); 
		
		hudButtons[10].a(false);
		this.hudScene.b((org.anddev.andengine.d.d.e) this.hudButtons[10]); 
		
		hudButtons[11].a(false);
		this.hudScene.b((org.anddev.andengine.d.d.e) this.hudButtons[11]); 

		hudButtons[12].a(false);
		this.hudScene.b((org.anddev.andengine.d.d.e) this.hudButtons[12]); 
		
		hudButtons[13].a(false);
		this.hudScene.b((org.anddev.andengine.d.d.e) this.hudButtons[13]); 
		
		hudButtons[16].a(false);
		this.hudScene.b((org.anddev.andengine.d.d.e) this.hudButtons[16]); 
		
		hudButtons[9].a(0);
	}
	
	/**
	 * Clears trains, vehicles and tiles, then reads the named properties file. The map is rebuilt
	 * from its settings, tiles are loaded, and trains and traffic are placed on them. Both maps
	 * are emptied before the file is read, so a failed load leaves no trains or vehicles.
	 */
	public void loadMapFile(String pFilename){

		Iterator iterator = null;
		org.anddev.andengine.d.f.a s = null;
	
		iterator = this.trafficMap.keySet().iterator();
		while (iterator.hasNext()) {
			s = (org.anddev.andengine.d.f.a)trafficMap.get(iterator.next());
			s.a(false);
			s.j();
			iterator.remove();
		}

		iterator = this.trainTrackMap.keySet().iterator();
		while (iterator.hasNext()) {
			s = (org.anddev.andengine.d.f.a)trainTrackMap.get(iterator.next());
			s.a(false);
			s.j();
			iterator.remove();
		}
		
		if (mapEngine != null) {
			mapEngine.clearTiles();
		}
		
		Properties p = new Properties();

		// The stream is closed by try-with-resources. Any Exception, including a parseInt failure
		// in loadTrains or loadTraffic, ends in the toast without the camera reset below.
		try (FileInputStream fos = this.getApplicationContext().openFileInput(pFilename))
		{
			p.load(fos);
			String expectedChecksum = p.getProperty("mapChecksum");
			String mapData = p.getProperty("mapData");
			String checkSum = ObjectFactory.md5(mapData);	
			// The checksum covers mapData only. A mismatch finishes the activity.
			if (!checkSum.equals(expectedChecksum)) {
				Toast.makeText(this, "Invalid map", Toast.LENGTH_SHORT).show();
				this.finish();
				return;
			}
			// The file name becomes the map name, so saving writes back to the same file unless
			// validateMapSize shortens it. Tiles are loaded before trains, because
			// isValidTrainTile reads them.
			this.openMapWithSettings(pFilename, p.getProperty("mapCol"), p.getProperty("mapRow"));
			mapEngine.loadMapData(mapData, p.getProperty("mapBkgd"));
			loadTrains(p);
			loadTraffic(p);
		} catch (Exception e) {
			showToast("Failed to load the map.");
			return;
		} 
		
		zoomCamera(100);
		centerCamera();
		mapModified = false;
	}
	
	/**
	 * Writes key=value lines separated by \r\n that Properties.load can read back. The keys are
	 * train.count and train.i, traffic.count and traffic.i, mapBkgd, mapCol, mapRow, mapData and
	 * mapChecksum. pShowDialog is not read here.
	 */
	public void saveMapFile(boolean pShowDialog)
	{
		// Pruning first means only trains on valid tiles are written.
		pruneTrains();
		ArrayList encodedTrains = ObjectFactory.encodeTracks(trainTrackMap);
		String fileContent = "";
		int i;

		fileContent += "train.count=" + encodedTrains.size() + "\r\n";

		for (i = 0; i < encodedTrains.size(); i++) {
			fileContent += "train." + i + "=" + encodedTrains.get(i) + "\r\n";
		}		
		
		ArrayList <String> encodedTraffic = new ArrayList<String>();
		
		if (trafficMap != null) {
			encodedTraffic.addAll(trafficMap.keySet());
			fileContent += "traffic.count=" + encodedTraffic.size() + "\r\n";
	
			// Each vehicle's TrainState is encoded on its own line, in the iteration order of
			// trafficMap's keys.
			for (i = 0; i < encodedTraffic.size(); i++) {
				TrainState xo = (TrainState)((org.anddev.andengine.d.f.a)trafficMap.get(encodedTraffic.get(i))).u();
				String track = null;
				track = ObjectFactory.encodeTrack(xo);
				fileContent += "traffic." + i + "=" + track + "\r\n";
			}
		}
		
		// mapBkgd stores the value read from getLayer(0).a(0, 0).a(). loadMapFile passes it back
		// to loadMapData.
		fileContent += "mapBkgd=" + mapEngine.getLayer(0).a(0, 0).a() + "\r\n";
		fileContent += "mapCol=" + mapColumns + "\r\n";
		fileContent += "mapRow=" + mapRowsText + "\r\n";
		String mapData = mapEngine.encodeMap();
		fileContent += "mapData=" + mapData + "\r\n";
		// This must be computed from the same mapData string that is written, since loadMapFile
		// hashes mapData again and compares.
		String checkSum = ObjectFactory.md5(mapData);
		fileContent += "mapChecksum=" + checkSum;
		
		// MODE_PRIVATE writes to the app's own files and replaces a file of the same name.
		try (FileOutputStream fos = this.getApplicationContext().openFileOutput(mapName, Context.MODE_PRIVATE)) {
		    fos.write(fileContent.getBytes(), 0, fileContent.length());
		} catch (Exception e) {
			showToast("Failed to save the map.");
		}
		mapModified = false;
	}

    /**
     * Every call sets touchMode 1 and runs clearTrackPieces, then makes each piece a(false) and
     * passes it to hudScene.b(). A null array only does the first two steps.
     */
    void setPieceMode(org.anddev.andengine.d.f.c[] pPieces){

		this.touchMode = 1;
		clearTrackPieces();
        if (pPieces != null) {
			for (int i = 0; i < pPieces.length; i++) {
				if (largeScreen) {
					pPieces[i].a();
				}
				pPieces[i].a(false);
				this.hudScene.b((org.anddev.andengine.d.d.e) pPieces[i]); // acts as button
			}
        }        	
	}

	/**
	 * Puts currentState back to 1000 and closes the column and every piece set.
	 */
	final void setRoadMode() {
        currentState = 1000;
        this.hideToolsPanel();
		setPieceMode(trackSprites);
		setPieceMode(roadSprites);
		setPieceMode(crossingSprites);
		setPieceMode(junctionSprites);
		setPieceMode(trainSprites);
		setPieceMode(trafficSprites);
	}

	/**
	 * currentState 1002 stops plain taps from reaching placeTile. Vehicle pieces are shown at 1.5
	 * scale, which is why enlargePieces is set before layout.
	 */
	final void openVehiclePieces() {
		currentState = 1002;
		this.hideToolsPanel();
		setPieceMode(trackSprites);
		setPieceMode(roadSprites);
		setPieceMode(crossingSprites);
		setPieceMode(junctionSprites);
		setPieceMode(trainSprites);
		this.touchMode = 1;
		showTrackPieces(this.trafficSprites);
		enlargePieces = true;

		layoutPieceList();
	}

	final void openCrossingPieces() {
		setPieceMode(trackSprites);
		setPieceMode(roadSprites);
		setPieceMode(junctionSprites);
		setPieceMode(trainSprites);
		setPieceMode(trafficSprites);
		touchMode = 1;
		showTrackPieces(this.crossingSprites);

		layoutPieceList();
	}

	final void openJunctionPieces() {
		this.hideToolsPanel();
		setPieceMode(trackSprites);
		setPieceMode(roadSprites);
		setPieceMode(crossingSprites);
		setPieceMode(trainSprites);
		setPieceMode(trafficSprites);
		touchMode = 1;
		showTrackPieces(this.junctionSprites);				

		layoutPieceList();
	}

	final void openRoadPieces() {
		this.hideToolsPanel();
		setPieceMode(trackSprites);
		setPieceMode(crossingSprites);
		setPieceMode(junctionSprites);
		setPieceMode(trainSprites);
		setPieceMode(trafficSprites);
		touchMode = 1;
		showTrackPieces(roadSprites);

		layoutPieceList();
	}

	// lays the visible pieces out two per row in the right hand panel
	final void layoutPieceList()
    {
        int xRow = 0;
		for (int i=0; i<trackPieces.length; i++) {
			trackPieces[i].a(false);
			this.hudScene.b((org.anddev.andengine.d.d.e) trackPieces[i]); // acts as button
		}

    	if (this.pieceScroll < 0) {
    		pieceScroll = 0;
    	}
    	else {
    		// If n is smaller than visiblePieceCount, every piece fits and scrolling resets to 0.
    		int n = ((trackPieces.length / 2)+1);
    		if (n < visiblePieceCount) {
    			this.pieceScroll = 0;
    		}
    		else if (this.pieceScroll + visiblePieceCount > n) {
    			this.pieceScroll = n - visiblePieceCount;
    		}
    	}

        // The two columns start 130 from the right edge, inside the 136-wide panel, with steps of
        // 65.
        int xInitialX = screenWidth - 130; // left 2nd row
        int texWidth = 60;
        int xSpacing = 5;
        float xY = 10+(scaleFactor*5) + xSpacing;
        int startPiece = this.pieceScroll*2;
        int maxCols = 2;
        int xCol = 0;
        int xX = xInitialX;
        
        for (int i=startPiece; i<trackPieces.length; i++) {

            // maxCols rises by 2 per row, so a new row starts after every second piece placed.
            if (xCol == maxCols) {
                maxCols+=2;
                xY += (texWidth + xSpacing);
                xRow++;
                xX = xInitialX;
            }
            
            // Stops on the first piece of a row past the last visible one. Pieces before
            // startPiece stay a(false) from the loop above.
            if (xRow == this.visiblePieceCount
            	&& xX == xInitialX) {
            	break;
            }
            
			trackPieces[i].a(xX, xY);
			trackPieces[i].a(true);
			if (rotatePieces) trackPieces[i].b(90);
			if (enlargePieces) {
				trackPieces[i].d(0,0);
				trackPieces[i].c(1.5f);
			}
			this.hudScene.a((org.anddev.andengine.d.d.e) trackPieces[i]);
			xX += texWidth + xSpacing;
			xCol++;
		}		
	}

	/**
	 * currentState is left as it was; the track tool sets it elsewhere.
	 */
	final void openTrackPieces() {
		this.hideToolsPanel();
		setPieceMode(roadSprites);
		setPieceMode(crossingSprites);
		setPieceMode(junctionSprites);
		setPieceMode(trainSprites);
		setPieceMode(trafficSprites);
		showTrackPieces(this.trackSprites);
		touchMode = 1;

		layoutPieceList();
	}

        
	/**
	 * Builds the right-hand panel (background, scroll arrows, selection box) and one button per
	 * piece. Tile regions come from mapEngine, so d() calls this only after the first map exists.
	 */
	private void createMapSprites()
	{
		org.anddev.andengine.g.c.d.b textureRegion;
		
		// The panel is 136 wide at the right edge, which is the same 136 that centerCamera adds to
		// the right bound.
		mapBackground = new org.anddev.andengine.d.c.c(screenWidth - 136, 0, 136, (screenHeightPx - (Colors.hudHeight+5)*scaleFactor));
		mapBackground.a(40f / 256f, 40f / 256f, 40f / 256f);
		mapBackground.a(false);
		this.hudScene.b((c_2) mapBackground);
		
		// Both arrows sit at the bottom of the panel, at the bar's height, 63 apart.
		pieceArrowLeft = new DecrementButton(this,screenWidth-130+2,screenHeightPx-this.scaleFactor*62,60,60, upArrowSprite);
		pieceArrowRight = new IncrementButton(this,screenWidth-130+65,screenHeightPx-this.scaleFactor*62,60,60, downArrowSprite);
		pieceArrowLeft.a(false);
		pieceArrowRight.a(false);
		this.hudScene.b((c_2) pieceArrowLeft);
		this.hudScene.b((c_2) pieceArrowRight);
		 
		this.selectionBox = new org.anddev.andengine.d.f.d(0, 0, this.boxTexture);
		this.selectionBox.a(false);
		
		this.hudScene.b((c_2) selectionBox); 
		
		// Each id is also stored as its button's string. Several lists share the same id, and each
		// list gets its own button for it.
		int trackPieceIds[] = new int[] 
    	{
			1, 3, 5, 7, 21, 9, 23, 25, 27, 29, 41, 43, 45, 49, 47, 161, 121, 141, 143, 227, 229, 329, 203, 183,
			178, 176, 272, 274, 276, 278, 172, 174, 234, 236
    	};		
		
		trackSprites = new org.anddev.andengine.d.f.d[trackPieceIds.length];
		for (int i1 = 0; i1 < trackPieceIds.length ; i1++)
		{
			int id = trackPieceIds[i1];
			textureRegion = mapEngine.getMapWrapper().getMap().b(id);
			trackSprites[i1] = new PieceButton(this, 0, 0, textureRegion);
			trackSprites[i1].a(""+id);
			trackSprites[i1].a(false);
			this.hudScene.b((c_2) trackSprites[i1]);
		}


		int roadPieceIds[] = new int[] 
	    	{
				123, 101, 103, 105, 125, 127, 87, 107, 129, 281, 283, 329, 323, 325, 198, 194
	    	};
		
		roadSprites = new org.anddev.andengine.d.f.d[roadPieceIds.length];
		for (int i1 = 0; i1 < roadPieceIds.length; i1++) 
		{
			int id = roadPieceIds[i1];
			textureRegion = mapEngine.getMapWrapper().getMap().b(id);
			roadSprites[i1] = new PieceButton(this, 0, 0, textureRegion);
			roadSprites[i1].a(""+id);
			roadSprites[i1].a(false);
			this.hudScene.b((c_2) roadSprites[i1]);
		}

		int crossingPieceIds[] = new int[] 
	    	{
				221, 249, 241, 269, 261, 289, 165, 167, 169, 145, 147, 149, 157, 159, 154, 238, 252, 258, 243, 267,
				247, 265, 223
	    	};
		
		crossingSprites = new org.anddev.andengine.d.f.d[crossingPieceIds.length];
		for (int i1 = 0; i1 < crossingPieceIds.length; i1++) 
		{
			int id = crossingPieceIds[i1];
			textureRegion = mapEngine.getMapWrapper().getMap().b(id);
			crossingSprites[i1] = new PieceButton(this, 0, 0, textureRegion);
			crossingSprites[i1].a(""+id);
			crossingSprites[i1].a(false);
			this.hudScene.b((c_2) crossingSprites[i1]);			
		}
		

		int junctionPieceIds[] = new int[] 
	    	{
				189, 209, 181, 205, 185, 187, 201, 207, 196, 212, 214, 216, 218, 329, 301, 303, 305, 307, 309, 321
	    	};
		
		junctionSprites = new org.anddev.andengine.d.f.d[junctionPieceIds.length];
		for (int i1 = 0; i1 < junctionPieceIds.length; i1++) 
		{
			int id = junctionPieceIds[i1];
			textureRegion = mapEngine.getMapWrapper().getMap().b(id);
			junctionSprites[i1] = new PieceButton(this, 0, 0, textureRegion);
			junctionSprites[i1].a(""+id);
			junctionSprites[i1].a(false);
			this.hudScene.b((c_2) junctionSprites[i1]);			
		}

		// These are indexes into trainTextures, and the largest is 27, so at least 28 train images
		// must be in gfx.
		int trainPieceIds[] = new int[] 
    	{
			0, 3, 1, 4, 2, 5,
			12, 6, 13, 7, 14, 8,
			15, 9, 16, 10, 17, 11,
			18, 20, 19, 21, 23, 22, 
			24, 25, 27, 26
    	};
		
		trainSprites = new org.anddev.andengine.d.f.a[trainPieceIds.length];
		int k = 0;
		for (int i1 = 0; i1 < trainPieceIds.length; i1++, k++) 
		{		
			trainSprites[i1] = new TrainPieceButton(this, 0, 0, 54, 36 ,trainTextures[trainPieceIds[k]]);
			trainSprites[i1].a(""+trainPieceIds[k]);
			trainSprites[i1].a(false);
			this.hudScene.b((c_2) trainSprites[i1]);
		}
		
		// There is one vehicle button per traffic texture, and each button's string is its texture
		// index.
		trafficSprites = new org.anddev.andengine.d.f.a[trafficTextures.length];			
		for (int i1 = 0; i1 < trafficTextures.length; i1++)
		{
			trafficSprites[i1] = new LoopStartButton(this, 0, 0, 28, 20 ,trafficTextures[i1]);
			trafficSprites[i1].a(""+i1);
			trafficSprites[i1].a(false);
			this.hudScene.b((c_2) trafficSprites[i1]);	
		}
	}
	
    /**
     * currentState 1001 keeps plain taps from placing tiles, and rotatePieces turns the train
     * pieces in layout.
     */
    final void openTrainPieces(){

    	currentState = 1001;
    	this.hideToolsPanel();
		setPieceMode(trackSprites);
		setPieceMode(roadSprites);
		setPieceMode(crossingSprites);
		setPieceMode(junctionSprites);
		setPieceMode(trafficSprites);
		touchMode = 1;
        showTrackPieces(this.trainSprites);
        rotatePieces = true;
        
        layoutPieceList();
    }
    
    /**
     * Erases in priority order: a train on the tile, then a vehicle starting there, then vehicles
     * whose loop ends on this 101 or 123 tile, and finally the tile itself through placeTile. A
     * train or vehicle hit returns early, so that drag step leaves the tile.
     */
    private boolean handleEraseDrag(org.anddev.andengine.d.d.b pGroup, org.anddev.andengine.f.a.a_2 pSceneTouchEvent){
   		
    	float[] touch = pGroup.e(pSceneTouchEvent.b(), pSceneTouchEvent.c());
   		org.anddev.andengine.d.a.a.a.l t = mapEngine.getObjectLayer().a_(touch[0], touch[1]);
   		String s = "";
   		
		if (t == null) return false;
		
		s = t.c() + "," + t.b();

		if (trainTrackMap.containsKey(s)) { 			
			org.anddev.andengine.d.f.a s1 = (org.anddev.andengine.d.f.a)trainTrackMap.get(s);
			s1.a(false);
			trainTrackMap.remove(s);
			return true;
		}
		
   		if (trafficMap.containsKey(s)) { 
   			org.anddev.andengine.d.f.a s1 = (org.anddev.andengine.d.f.a)trafficMap.get(s);
						
			s1.a(false);
			trafficMap.remove(s);
			
			return true;					
		} 

		if (t.a() == 101 || t.a() == 123) { // we might have to remove an entire traffic loop
   			Iterator iterator = this.trafficMap.keySet().iterator();
   			String xy;
   			org.anddev.andengine.d.f.a ss;
   			while (iterator.hasNext()) {
   	    		xy = (String)iterator.next();
   	    		ss = (org.anddev.andengine.d.f.a)trafficMap.get(xy);
   				TrainState xo = (TrainState)ss.u();
   				
   				// A vehicle goes if either loop end, (sizeTier, lane) or (waitTicks, pauseTicks),
   				// is this tile.
   				if (xo.sizeTier == t.c() && xo.lane == t.b() ||
   					xo.waitTicks == t.c() && xo.pauseTicks == t.b()) {
   					ss.a(false);
   					iterator.remove();
   				}
   			}
		}

   		return mapEngine.placeTile(t,currentState);	
	}
    
    /**
     * Only the tile being left is placed. When the finger enters a new tile, hoveredTile is
     * resolved from the tile before it and the tile entered, so each piece joins its neighbours.
     * dragTileId carries the last resolved value into the next step.
     */
    private boolean handleRoadDrag(org.anddev.andengine.d.d.b pGroup, org.anddev.andengine.f.a.a_2 pSceneTouchEvent) {
    	// Trace: a press on (2,3) sets hoveredTile and prev to (2,3). Entering (3,3) resolves and
    	// places (2,3), then sets prev (2,3) and hoveredTile (3,3). Entering (3,4) resolves (3,3)
    	// using prev (2,3) and next (3,4).
    	float[] touch = pGroup.e(pSceneTouchEvent.b(), pSceneTouchEvent.c());
   		org.anddev.andengine.d.a.a.a.l tile = mapEngine.getObjectLayer().a_(touch[0], touch[1]);
   		boolean r = false;
   		
		if (tile == null || hoveredTile == null) return r;
			
   		r = true;

        if (tile.b() != hoveredTile.b() || tile.c() != hoveredTile.c()) {
			// find lane that will give us the desired direction
			dragTileId = mapEngine.resolveRoadTile(hoveredTile, dragTileId, prevCol, prevRow, tile.c(), tile.b());
			mapEngine.placeTile(hoveredTile, dragTileId);

			prevCol = hoveredTile.c();
			prevRow = hoveredTile.b();
			hoveredTile = tile;

		}
    	
    	return r;
	}
    
    /**
     * Same stepping as handleRoadDrag, using resolveTrackTile. Staying within one tile returns
     * true without placing anything.
     */
    private boolean handleTrackDrag(org.anddev.andengine.d.d.b pGroup, org.anddev.andengine.f.a.a_2 pSceneTouchEvent){
		
		float[] touch = pGroup.e(pSceneTouchEvent.b(), pSceneTouchEvent.c());
		org.anddev.andengine.d.a.a.a.l t = mapEngine.getObjectLayer().a_(touch[0], touch[1]);
		boolean r = false;

		if (t == null || hoveredTile == null) return r;

			if (t.b() != hoveredTile.b() || t.c() != hoveredTile.c()) { // don't repeat the same tile
				// find lane that will give us the desired direction
				dragTileId = mapEngine.resolveTrackTile(hoveredTile, dragTileId, prevCol, prevRow, t.c(), t.b());
				mapEngine.placeTile(hoveredTile, dragTileId);

				prevCol = hoveredTile.c();
				prevRow = hoveredTile.b();
				hoveredTile = t;
			}
			r = true;
        return r;
    }

    /**
     * multiTouch stays null when unsupported or when construction throws. a() then takes its
     * single-touch path.
     */
    private void createInputHandlers()
    {
        this.gestureDetector = new GestureDetector(this, new FlingGestureListener(this));
    	surfaceHelper = new org.anddev.andengine.f.a.b.d(this);
    	
		if(org.anddev.andengine.e.a.a.a.a.a()) {
			try {
				this.multiTouch = new org.anddev.andengine.e.a.a.b.a(this);
			} catch (org.anddev.andengine.e.a.a.c.a e) {
				multiTouch = null;
			}
		} else {
			multiTouch = null;
		}
    }
    
    /**
     * Taps on a tile other than 101 or 123 return true and stay in mode 4, so the user can tap
     * again.
     */
    private boolean handleStartTrackTap(org.anddev.andengine.d.d.b pGroup, org.anddev.andengine.f.a.a_2 pSceneTouchEvent){
		
   			float[] touch = pGroup.e(pSceneTouchEvent.b(), pSceneTouchEvent.c());
   			org.anddev.andengine.d.a.a.a.l tile = mapEngine.getObjectLayer().a_(touch[0], touch[1]);

   			if (tile == null) 
   				return true;
   			
   			if (tile.a() != 101 && tile.a() != 123) 
   				return true;
   			
			startCol = tile.c();
			startRow = tile.b();

        	touchMode = 6;
   			showToast("Select the end of the traffic loop, it must be the same road type.");
   			return true;
    }
    
    /**
     * The end must have the same id as the start tile in the object layer. If it does not, the tap
     * is ignored and mode 6 continues.
     */
    private boolean handleTrafficEndTap(org.anddev.andengine.d.d.b pGroup, org.anddev.andengine.f.a.a_2 pSceneTouchEvent){
		
			float[] touch = pGroup.e(pSceneTouchEvent.b(), pSceneTouchEvent.c());
   			org.anddev.andengine.d.a.a.a.l tile = mapEngine.getObjectLayer().a_(touch[0], touch[1]);

            if (tile == null)
                return true;

			if (tile.a() != 101 && tile.a() != 123)
                return true;
			
			if (this.mapEngine.getObjectLayer().a(startCol, startRow).a() != tile.a())
				return true;
			
			endCol = tile.c();
			endRow = tile.b();
    		    
            touchMode = 5;
            
   			showToast("Select the initial location of the vehicle.");
   			return true;
    }
    
    /**
     * Traffic placement cycles through the touch modes. Mode 5 places the vehicle here and moves
     * to 4, mode 4 records the loop start and moves to 6, and mode 6 records the loop end and
     * moves back to 5. The vehicle takes startCol, startRow, endCol and endRow as they stand when
     * this tap arrives.
     */
    private boolean handleTrafficStartTap(org.anddev.andengine.d.d.b pGroup, org.anddev.andengine.f.a.a_2 pSceneTouchEvent){
    	
    	// The limit check is an equality test on the map size, and a hit shows the dialog without
    	// changing touchMode.
    	if (trafficMap.size() == 20) {
    		showDialog(TOO_MANY_TRAFFIC_DIALOG);
    	} else {
			float[] touch = pGroup.e(pSceneTouchEvent.b(), pSceneTouchEvent.c());
   			org.anddev.andengine.d.a.a.a.l tile = mapEngine.getObjectLayer().a_(touch[0], touch[1]);
   			TrainState s;
   			String index;
            if (tile == null)
                return true;
			if (tile.a() != 101 && tile.a()!= 123)
                return true;

			index = tile.c()+","+ tile.b();
			
			if(trafficMap.containsKey(index)) {	// only one vehicle may start on a tile
				return true;
			}
				
       		s = new TrainState(0);

       		s.typeIndex = this.trafficIndex;
       		s.kind = 1;
    		s.gridCol = tile.c();
    		s.gridRow = tile.b();
    		s.sizeTier = startCol;
    		s.lane = startRow;
    		s.waitTicks = endCol;
    		s.pauseTicks = endRow;
    		s.angle = 1.0f;
    		s.stepCount = -1;
    		// Travel starts at -1 and becomes 1 when the loop start is at or beyond its end. On a
    		// 101 tile, the tile one step back from the start must be in range and be 101, or the
    		// sign flips. For example, start 2 and end 6 give -1, so column 3 is checked.
    		if (s.sizeTier >= s.waitTicks) 
    			s.stepCount = 1;
    		if(tile.a() == 101) {
    			if ((s.sizeTier-s.stepCount) < 0 || (s.sizeTier-s.stepCount) > mapEngine.getObjectLayer().v()){
    				s.stepCount*=-1;
    			} else {
        			org.anddev.andengine.d.a.a.a.l ss = mapEngine.getLayer(1).a(s.sizeTier-s.stepCount, s.lane);
       				if (ss != null && ss.a() != 101)
       					s.stepCount*=-1;
       				else if(ss == null) {
       					s.stepCount*=-1;
       				}
    			}
    		}
    		
    		s.turnCount = 0;

			org.anddev.andengine.d.f.a s1 = new org.anddev.andengine.d.f.a(tile.d() + 3,
    				tile.e() + 10,
					28,
					20 ,
					this.trafficTextures[trafficIndex]);

    		s1.a(true);
            
    		// On 123 tiles the check runs on the other axis: stepCount becomes 0 and turnCount
    		// gets the sign, checked against row lane - turnCount.
    		if (tile.a() == 123) {
               	s1.a(tile.d() + 10, tile.e() + 3);
        		s.stepCount = 0;
        		s.turnCount = -1;
        		if (s.lane >= s.pauseTicks) 
        			s.turnCount = 1;
        		if((s.lane-s.turnCount) < 0 || (s.lane-s.turnCount) > mapEngine.getObjectLayer().w()){
        			s.turnCount*=-1;
        		}else {
            		org.anddev.andengine.d.a.a.a.l ss = mapEngine.getLayer(1).a(s.sizeTier, s.lane-s.turnCount);
            		if(ss != null && ss.a()!=123) 
            			s.turnCount*= -1;
            		else if(ss == null)
            			s.turnCount*=-1;

        		}
    		}
    		// These offsets must match loadTraffic, which rebuilds the same placement from the
    		// saved turnCount and stepCount.
    		if (s.turnCount < 0) { //pointing left
                s1.b(90);
                s1.a(s1.d() + 18,s1.e());
    		} else if (s.turnCount > 0) { //pointing right
                s1.b(-90);
                s1.a(s1.d() -4,s1.e());
    		}
    		if (s.stepCount > 0) { // flip if reverse
                s1.b(180);
                s1.a(s1.d(),s1.e() + 22);
    		}
    		
    		this.mapScene.b((c_2) s1);
            s1.a(s);
            trafficMap.put(index, s1);

    	   	touchMode = 4;
 
			showToast("Select the start of the traffic loop.");
    	}
 
   		return true;
    }

	/**
	 * A car is added only on a free tile whose id is in isTrackTile and which passes
	 * isValidTrainTile. Every path returns true, so handleTouch stops here in mode 3.
	 */
	private boolean handleTrainPlaceTap(org.anddev.andengine.d.d.b pGroup, org.anddev.andengine.f.a.a_2 pSceneTouchEvent)
    {
    	if (trainTrackMap.size() == 40) {
    		showDialog(TOO_MANY_TRAINS_DIALOG);
    	}
    	else {

    		float[] touch = pGroup.e(pSceneTouchEvent.b(), pSceneTouchEvent.c());
   			org.anddev.andengine.d.a.a.a.l tile = mapEngine.getObjectLayer().a_(touch[0], touch[1]);
   			String index;

            if (tile == null)
                return true;
			if (!isTrackTile(tile.a()))
                return true;

			index = tile.c()+","+ tile.b();

			if(trainTrackMap.containsKey(index)) {
				return true;
			}

			if (!isValidTrainTile(tile)) { // don't add to a single stand-alone track
				return true;
			}

			org.anddev.andengine.d.f.a s1 = new org.anddev.andengine.d.f.a(tile.d() + 3,
    				tile.e() + 12,
					54,
					36,
					trainTextures[trainIndex]);

    		s1.a(true);

            this.mapScene.b((c_2) s1);
            
            s1.a(""+trainIndex);

			trainTrackMap.put(index, s1);
    	}

   		return true;
    }

    /**
     * Each train.i value holds ':'-separated tokens of "texture,c,b". Tokens without three parts,
     * or on tiles that fail isValidTrainTile, are skipped.
     */
    private void loadTrains(Properties pProperties) {
    	trainTrackMap.clear(); 
		org.anddev.andengine.d.f.a s1;
		int i, j, k, m, count;

		count = Integer.parseInt(pProperties.getProperty("train.count", "0"));	    	
    	String encodedString = "";
    	
    	for (i = 0; i < count; i++) {
    		encodedString = pProperties.getProperty("train." + i);
	    	StringTokenizer st = new StringTokenizer(encodedString, ":");
			
	    	String token;
	    	while (st.hasMoreTokens()) {
	    		token = st.nextToken();
	    		StringTokenizer st2 = new StringTokenizer(token, ",");
	    		if (st2.countTokens() != 3) continue;
	
				j = Integer.parseInt(st2.nextToken());
				k = Integer.parseInt(st2.nextToken());
				m = Integer.parseInt(st2.nextToken());

				// A saved train becomes a sprite with the same offsets as handleTrainPlaceTap,
				// keyed by its c and b values.
				org.anddev.andengine.d.a.a.a.l tile = mapEngine.getObjectLayer().a(k, m);

		   		if (!isValidTrainTile(tile)) { // don't add to a single stand-alone track
		   			continue;
		   		}

				s1 = new org.anddev.andengine.d.f.a(tile.d() + 3,
						tile.e() + 12,
						54,
						36,
						trainTextures[j]);
				s1.a(true);
				s1.a(0);

				this.mapScene.b((c_2) s1);

				s1.a("" + j);
			
				token = k+","+m;
				trainTrackMap.put(token, s1);
	    	}
    	}
    		
    }
    
    // a train needs connected track on both sides of its tile and cannot stand on the map edge
    private boolean isValidTrainTile(org.anddev.andengine.d.a.a.a.l pTile) {
    	int x;
    	boolean r;
    	org.anddev.andengine.d.a.a.a.l q;
    	
    	// For example, a tile in column 5 whose left neighbour is track but whose column 3 holds 0
    	// fails. If column 3 holds any other tile, the right neighbour then decides.
    	x = pTile.c();
    	if (x == mapEngine.getObjectLayer().v() - 1) {
    		return false;
    	}
			
    	if (x == 0) {
    		return false;
    	}
    		
		q = mapEngine.getObjectLayer().a(x-1, pTile.b());
    	
		if(q == null) {
			r = false;
		} 
			else if(q.a() == 0 || q.a() == 220) {
			r = false;
		}
			else if(isTrackTile(q.a())) {
		
			q = mapEngine.getObjectLayer().a(x-2, pTile.b());
	    	
			if(q == null) {
				r = false;
			} else if(q.a() == 0 || q.a() == 220) 
				r = false;
			else 
				r = true;			
		}	else 
			r = true;
    	
		if(r) {
	    	q = mapEngine.getObjectLayer().a(x+1, pTile.b());
	    	
			if(q == null || q.a() == 0 || q.a() == 220) {
				return false;
			}
		}

    	return r;
    }
    
    /**
     * Train cars may stand only on these 15 ids, so a new straight or curved track tile needs
     * adding here too.
     */
    private boolean isTrackTile(int index) {
    	boolean r;
    	
    	r = index == 3 || index == 29 || index == 107 || 
    	index == 183 || index == 176 || index == 272 || 
		index == 274 || index == 276 || index == 278
		|| index == 83 || index == 227|| index == 23 || index == 25
		|| index == 27 || index == 41 ;

    	return r;
    }
    
    /**
     * Drops cars whose tile no longer passes isValidTrainTile, for example after track under a car
     * was erased.
     */
    private void pruneTrains()
    {
		if (trainTrackMap == null) {
			trainTrackMap = new HashMap();
		}

    	String index = "";
    	Iterator iterator = trainTrackMap.keySet().iterator();

		// Removal goes through the iterator; removing from the map directly while iterating its
		// keys would throw ConcurrentModificationException.
		while (iterator.hasNext()) { // entries are being removed on the fly
			index = (String)iterator.next();

			StringTokenizer st = new StringTokenizer(index, ",");
			int x = Integer.parseInt(st.nextToken());
			int y = Integer.parseInt(st.nextToken());

		   	if (!isValidTrainTile(mapEngine.getObjectLayer().a(x, y))) {
		   		((org.anddev.andengine.d.f.a)trainTrackMap.get(index)).a(false);
				iterator.remove();
			}
		}
    	
    }

    /**
     * Rebuilds vehicle sprites from traffic.i values parsed by ObjectFactory. Placement repeats
     * handleTrafficStartTap using the saved turnCount and stepCount, and each vehicle is keyed by
     * gridCol,gridRow.
     */
    private void loadTraffic(Properties pProperties) {
    	trafficMap.clear();
    	
		int i;
		org.anddev.andengine.d.a.a.a.l tile;
		org.anddev.andengine.d.f.a s1;
		int x = Integer.parseInt(pProperties.getProperty("traffic.count", "0"));
	    TrainState xo; 
			
	    	String tracks = "";
	    	for (i = 0; i < x; i++) {
	    		tracks = pProperties.getProperty("traffic." + i);
	    		xo = ObjectFactory.parseTrack(tracks);
   	
	   			tile = mapEngine.getObjectLayer().a(xo.gridCol, xo.gridRow);

	    		s1 = new org.anddev.andengine.d.f.a(tile.d() + 3,
	    				tile.e() + 10,
	    				28,
	    				20 ,
	    				this.trafficTextures[xo.typeIndex]);

	    		if (tile.a() == 123) {
	               	s1.a(tile.d() + 10, tile.e() + 3);
	    		}

	    		if (xo.turnCount < 0) { //pointing left
	                s1.b(90);
	                s1.a(s1.d() + 18,s1.e());
	    		} else if (xo.turnCount > 0) { //pointing right
	                s1.b(-90);
	                s1.a(s1.d() - 4,s1.e());
	    		}
	    		if (xo.stepCount > 0) { // flip if reverse
	                s1.b(180);
	                s1.a(s1.d(),s1.e() + 22);
	    		}
	            
	            s1.a(true);
	            
	    		this.mapScene.b((c_2) s1);

				s1.a(xo);
				tracks = xo.gridCol + "," + xo.gridRow;
				trafficMap.put(tracks, s1);
	    	}
		    
    }
    
    /**
     * Filters events first: a dropped drag step, cooldown and a missing map. Events where f()
     * holds record the first drag tile, and h() events drive road, track or erase dragging. g()
     * events end a drag or act as taps, routed by touchMode and then currentState.
     */
    private boolean handleTouch(org.anddev.andengine.d.d.b pGroup, org.anddev.andengine.f.a.a_2 pSceneTouchEvent)	{

		org.anddev.andengine.d.a.a.a.l tile;
    	
    	if (pGroup == null || pSceneTouchEvent == null)
            return false;
    	
		if (ignoreNextDrag) {
			ignoreNextDrag = false;
			return false;
		}
		
        // After a pinch end sets 2, the next two events are dropped here.
        if (touchCooldown > 0) {
                touchCooldown--;
                return false;
        }

        if (mapEngine == null) {
				return false;
        }

   		// In states 999 and 998 the first tile is recorded as both hoveredTile and the previous
   		// tile, so the first resolve has no earlier direction.
   		if(pSceneTouchEvent.f()) {
   			
   			// capture the initial tile to calculate a direction
   	   		if (currentState == 999 || 
   	   			currentState == 998) {
   	   			float[] touch = pGroup.e(pSceneTouchEvent.b(), pSceneTouchEvent.c());
   	   			hoveredTile = mapEngine.getObjectLayer().a_(touch[0], touch[1]);
				if (hoveredTile != null) {
					dragTileId = hoveredTile.a();
					prevCol = hoveredTile.c();
					prevRow = hoveredTile.b();
	   	    		mapModified = true;

					return true;
				}

   	   		} 
   	   	
   			return true;
   		} 
   		
        if(pSceneTouchEvent.h()) { // roads and tracks
   			
   			boolean r;
   	   		if (currentState == 999) {
   	   			 r = handleRoadDrag(pGroup, pSceneTouchEvent); 	
   	   		} else	if (currentState == 998) {
   	   			 r = handleTrackDrag(pGroup, pSceneTouchEvent); 	
   	   		} else if (currentState == 220) {
   	   			 r = handleEraseDrag(pGroup, pSceneTouchEvent);
   	   		} else {
   	   			 r = true;
   	   		}

   	   		return r;
   		}

        // Every tap that gets past this point counts as a change, including ignored ones.
        if (!pSceneTouchEvent.g()) return false;
		mapModified = true;
		
		// The last hovered tile is never placed; clearing hoveredTile makes later drag events
		// return false until a new f() event.
		if (currentState == 999 || currentState == 998) { // reset for next drag
			hoveredTile = null;
	    	
	    	return true;
    	}
		
        // Each of these handlers returns true on every path, so in modes 3 to 6 handleTouch
        // returns here and never reaches tile placement.
        if (touchMode == 3 && handleTrainPlaceTap(pGroup, pSceneTouchEvent)) {
        	return true;
        }
        if (touchMode == 4 && handleStartTrackTap(pGroup, pSceneTouchEvent)) {
        	return true;
        }
        if (touchMode == 5 && handleTrafficStartTap(pGroup, pSceneTouchEvent)) {
        	return true;
        }
        if (touchMode == 6 && handleTrafficEndTap(pGroup, pSceneTouchEvent)) {
        	return true;
        }

	   	float[] touch = pGroup.e(pSceneTouchEvent.b(), pSceneTouchEvent.c());
		
   		tile = mapEngine.getObjectLayer().a_(touch[0], touch[1]);

		if (tile == null) {
			return false;
		}
   		
        // Tap erasing follows the same order as handleEraseDrag. When no train or vehicle is on
        // the tile, control falls through to placeTile with 220.
        if (currentState == 220) {
        	
        	String index = tile.c()+","+tile.b();
    		if(trainTrackMap.containsKey(index)) {
    			org.anddev.andengine.d.f.a s1 = (org.anddev.andengine.d.f.a)trainTrackMap.get(index);
    			s1.a(false);
    			trainTrackMap.remove(index);

    			return true;		
    		}
    		
    		if(trafficMap.containsKey(index)) { 
    			org.anddev.andengine.d.f.a s1 = (org.anddev.andengine.d.f.a)trafficMap.get(index);
    			s1.a(false);
    			trafficMap.remove(index);

    			return true;		
    		}
    		
    		if (tile.a() == 101 || tile.a() == 123) {
       			Iterator iterator = this.trafficMap.keySet().iterator();
       			String xy;
       			org.anddev.andengine.d.f.a ss;
       			while (iterator.hasNext()) {
       	    		xy = (String)iterator.next();
       	    		ss = (org.anddev.andengine.d.f.a)trafficMap.get(xy);
       				TrainState xo = (TrainState)ss.u();
       				
       				if (xo.sizeTier == tile.c() && xo.lane == tile.b() ||
       					xo.waitTicks == tile.c() && xo.pauseTicks == tile.b()) {
       					ss.a(false);
       					iterator.remove();
       				}
       			}
    		}
    		
        }

   		// States 1001 and 1002 return false, so in those states a() passes the event to the
   		// GestureDetector.
   		if (currentState < 1001) {
   			return mapEngine.placeTile(tile,currentState);
   		}

        return false;
    }

    /**
     * Touch modes 0 and 2 report the event unhandled. In every other mode the method returns true.
     * On the multi-touch path, events go to surfaceHelper and the GestureDetector only in mode 7.
     * On the single-touch path, the GestureDetector receives the MotionEvent from i() only when
     * handleTouch returns false.
     */
    @Override
    public boolean a(org.anddev.andengine.d.d.b pGroup, org.anddev.andengine.f.a.a_2 pSceneTouchEvent) {
    
	if (this.touchMode == 0)return false;

	if (this.touchMode == 2)return false;
	
    	if(multiTouch != null) {
			this.multiTouch.b(pSceneTouchEvent);
			if(this.multiTouch.a()) {
				this.surfaceHelper.a(false);
			} else {
				// camera.c(1000, 1000) runs and surfaceHelper is set to a(true) on f() events
				// while multiTouch.a() is false.
				if(pSceneTouchEvent.f()) {
					camera.c(1000, 1000);
					this.surfaceHelper.a(true);
				}
				if (this.touchMode == 7) {
					this.surfaceHelper.b(pSceneTouchEvent);
					this.gestureDetector.onTouchEvent(pSceneTouchEvent.i());

				} 
		    	if (handleTouch(pGroup, pSceneTouchEvent))
		    	{
		    		return true;
		    	}
			}
    	} else {
		    if (!handleTouch(pGroup, pSceneTouchEvent))
		    	this.gestureDetector.onTouchEvent(pSceneTouchEvent.i());
	    }
		
		return true;
    }
    
    /**
     * The offsets are divided by the zoom from s() before going to camera.b(). At zoom 2, an
     * offset of 100 becomes 50.
     */
    @Override
    public void a(org.anddev.andengine.f.a.b.b pDetector, org.anddev.andengine.f.a.a_2 pEvent, float pX, float pY)
    { 	
    	final float zoomFactor = camera.s();
    	camera.b(-pX / zoomFactor, -pY / zoomFactor);

    	ignoreNextDrag = true;
    }
    
    @Override
    public void a(final org.anddev.andengine.e.a.a.b.a multiTouchZoom, final org.anddev.andengine.f.a.a_2 pSceneTouchEvent) {
    	// The scale at pinch start is stored so each later factor applies to it rather than
    	// compounding.
    	this.pinchStartScale = this.camera.s();
    }

    @Override
    public void a(final org.anddev.andengine.e.a.a.b.a multiTouchZoom, final org.anddev.andengine.f.a.a_2 pSceneTouchEvent, final float f) {
    	// The new scale is the pinch start scale times the pinch factor, held between fillScale and
    	// 2 * scaleFactor. For example, start 1.0 with factor 3 and scaleFactor 1 gives 2.
    	this.camera.b(Math.min(Math.max(fillScale, this.pinchStartScale * f), 2f * scaleFactor));
    }
    
    /**
     * Camera speed returns to 1000, the next two touches are dropped, and the camera is recentred
     * at the new zoom.
     */
    @Override
    public void b(final org.anddev.andengine.e.a.a.b.a multiTouchZoom, final org.anddev.andengine.f.a.a_2 pSceneTouchEvent, final float f) {
    	camera.c(1000,1000);
    	touchCooldown = 2; // wait two touch events
    	centerCamera();
    }

	/**
	 * The first map must exist before createMapSprites, because the piece buttons take their
	 * regions from mapEngine. On 1280x720 the default size is "21" by "12".
	 */
	@Override
    public void d() {
		openMapWithSettings(nextMapName(), ""+(screenWidth/60), ""+(screenHeightPx/60));
	    showToast("Start building your map or open an existing map.");
	    createMapSprites();
	}
	
	/**
	 * Finds the highest number among files named "Map N" and adds one. For "Map 3", "Map 10" and
	 * "Map x", the last parses as 0, and the result is "Map 11".
	 */
	final String nextMapName() {
		String[] list = this.getApplicationContext().fileList();
		int i;
		String mapNameBase = "Map ";
		i = 1;
		for (int k = 0; k < list.length; k++) {
			if (list[k].indexOf(mapNameBase) == 0) {
				String mapNameOther = list[k].substring(mapNameBase.length(), list[k].length());
				int j = 0;
				try {
					j = Integer.parseInt(mapNameOther);
				} catch(NumberFormatException e) {
				}
				if (i <= j) {
					i = j + 1;
				}				
			}
		}
		return mapNameBase + i;
		
	}
    
	/**
	 * Back closes the innermost open thing. An open piece panel (mapBackground.b() true) is closed
	 * first, then the tool column when button 9 is in state 1. Otherwise the screen exits, asking
	 * first if the map changed.
	 */
	@Override
	public void onBackPressed() {
		boolean status = false;
		
		status = mapBackground != null && mapBackground.b();
		
		if (status) { // closing the panel
			setPieceMode(trackSprites);
			setPieceMode(roadSprites);
			setPieceMode(crossingSprites);
			setPieceMode(junctionSprites);
			setPieceMode(trainSprites);
			setPieceMode(trafficSprites);

			hudButtons[1].a(0);
			hudButtons[2].a(0);
			hudButtons[3].a(0);
			hudButtons[4].a(0);
			hudButtons[5].a(0);
			hudButtons[6].a(0);
		} else if (hudButtons != null && hudButtons[9].H() == 1) {
			hideToolsPanel();
			
		} else {
			if (mapModified) {
				showDialog(EXIT_DIALOG);
			} else
			{
				this.finish();				
			}
		}
	}
  
	/**
	 * currentState 1000 and touchMode 7 are restored on every resume, even before a map exists;
	 * handleTouch then returns false because mapEngine is null.
	 */
	@Override  
	protected void onResume() {
		super.onResume();
		if (hudButtons != null) {
			this.selectHudButton(0);
			hideToolsPanel();
		}
		currentState = 1000;
		touchMode = 7;
	}

	/**
	 * Cleanup runs only when the activity is finishing, so a destroy that is not finishing keeps
	 * textures and scene.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(!this.isFinishing()) {
			return;
		}
		c_3.h().b(new org.anddev.andengine.g.c.a_2[]{this.hudTexture});
		
		c_3.i().a();
		
		if(this.hudTexture != null)
		{
			this.hudTexture.h();
		}
		
		if (adView != null) {
			adView.destroy();
		}
		this.mapScene.k();
		this.mapScene.w();
		this.mapScene.m();
	}

    /**
     * Builds the content view by hand. d is added to the FrameLayout first and adView second, so
     * the banner is drawn over it at the top left.
     */
    @Override
    protected void e() {
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		this.adView = new AdView(this);
		this.adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		this.adView.setAdSize(AdSize.BANNER);
		this.adView.refreshDrawableState();
		this.adView.setVisibility(View.VISIBLE);

		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.LEFT);
		AdRequest adRequest = new AdRequest.Builder().build();

		this.adView.loadAd(adRequest);

		d = new org.anddev.andengine.g.f.i(this);

		d.a(c_3);

		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) super.l());

		frameLayout.addView(d, surfaceViewLayoutParams);
		frameLayout.addView(adView, adViewLayoutParams);

		this.setContentView(frameLayout, frameLayoutLayoutParams);
    }
    
    /**
     * For showDialog, Android calls onCreateDialog once per id and reuses the result until
     * removeDialog, so names, sizes and file lists are taken at creation time.
     */
    @Override
    protected Dialog onCreateDialog(int pId) {
        Dialog result;

        DialogFactory factory = new DialogFactory(new Dialog(this));      
        switch (pId) {
        case CREATE_MAP_DIALOG: {
            int columns = screenWidth / 60;
            int rows = screenHeightPx / 60;
            this.dialog = factory.createPropertiesDialog("New map", "", "" + columns, "" + rows);
            ((Button)this.dialog.findViewById(R.id.okButton)).setOnClickListener(new NameDialogOkListener(this));
            result = this.dialog;
            break;
        }
        case PROPERTIES_DIALOG:
            if (this.mapColumns == null) 
                mapColumns = ""+(screenWidth/60);
            if (this.mapRowsText == null)
                mapRowsText = ""+(screenHeightPx/60);
            this.dialog = factory.createPropertiesDialog("Modify map", this.mapName, this.mapColumns, this.mapRowsText);
            ((Button)this.dialog.findViewById(R.id.okButton)).setOnClickListener(new NameDialogSaveListener(this));
            result = this.dialog;
            break;

        case LOAD_MAP_DIALOG: {
            String[] list = this.getApplicationContext().fileList();
            // With no files, the default super.onCreateDialog handles the id, and it returns null
            // for ids it does not know.
            if (list.length == 0) {
            	result = super.onCreateDialog(pId);
            	break;
            }
			ArrayList<String> files = new ArrayList<String>();
			for (int i = 0; i < list.length; i++) {
				// The high score file shares the app's private file list and is left out.
				if (!list[i].equals("HighScores.properties"))
					files.add(list[i]);
			}
        	String[] fileArray = ObjectFactory.toSortedArray(files);
        	
        	this.dialog = factory.createListDialog("Select map to open", this, fileArray, true);
        	((ListView)this.dialog.findViewById(R.id.listView)).setOnItemClickListener(new MapListItemClickListener(this,fileArray));
        	result = this.dialog;
            break;
        }

        case EXIT_DIALOG:
            this.dialog = factory.createSaveExitDialog("Exit", "Map has been modified. Save changes before exiting?");
            ((Button)this.dialog.findViewById(R.id.yesButton)).setOnClickListener(new CancelExitListener(this));
            ((Button)this.dialog.findViewById(R.id.noButton)).setOnClickListener(new CloseActivityListener(this));
            result = this.dialog;
            break;

        case HELP_DIALOG:
            this.dialog = factory.createHelpBuildDialog();
            result = this.dialog;
            break;

        case NEW_MAP_DIALOG:
            this.dialog = factory.createSaveExitDialog("New Map", "Map has been modified. Save changes before continuing?");
            ((Button)this.dialog.findViewById(R.id.yesButton)).setOnClickListener(new SaveAndNewMapListener(this));
            ((Button)this.dialog.findViewById(R.id.noButton)).setOnClickListener(new DiscardAndNewMapListener(this)); 
            result = this.dialog;
            break;        
            
        case OPEN_MAP_DIALOG:
            this.dialog = factory.createSaveExitDialog("Open Map", "Map has been modified. Save changes before continuing?");
            ((Button)this.dialog.findViewById(R.id.yesButton)).setOnClickListener(new SaveAndOpenMapListener(this));
            ((Button)this.dialog.findViewById(R.id.noButton)).setOnClickListener(new DiscardAndOpenMapListener(this));
            result = this.dialog;
            break;
        
        case TOO_MANY_TRAINS_DIALOG:
        case TOO_MANY_TRAFFIC_DIALOG:
            // Both limits share one dialog, and pId picks the wording. The counts match the checks
            // in handleTrainPlaceTap and handleTrafficStartTap.
            this.dialog = factory.createUpgradeDialog("Limit reached", this, "The lite version allows " + (pId == TOO_MANY_TRAINS_DIALOG ? "40 train cars" : "20 vehicles") + " per map. Upgrade to the full version for an unlimited number of trains and vehicles.", true, false);
            ((Button)this.dialog.findViewById(R.id.upgradeButton)).setOnClickListener(new RateAppListener(this, this.dialog));
            result = this.dialog;
            break;

        default:
            result = super.onCreateDialog(pId);
            break;
        }
        
        return result;        
    }
    
}
