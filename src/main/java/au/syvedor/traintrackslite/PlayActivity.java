/*
 * Runs one round of the train game on a map file named by the launching intent. It sizes the
 * camera and UI scale from the display, packs every sprite sheet into one texture buffer, builds
 * the scene, and once loading ends it loads the map, its train groups, road traffic and signal
 * overlays. Each moving sprite carries a TrainState and gets one movement at a time; when that
 * movement ends, a(pUpdateHandler, pItem) asks TrackMap for the next tile and builds the next
 * straight or curved movement, so play advances through that callback chain. State shared with
 * other classes lives in the SoundManager singleton mGame, whose state field gates taps and
 * movement. A collision ends the round with an explosion, and eight HUD buttons switch between
 * play and a pause menu through stopGame and resumeGame.
 */
package au.syvedor.traintrackslite;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;

import org.anddev.andengine.d.c_2;
import org.anddev.andengine.g.c.a.a.a_2;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class PlayActivity extends BaseGameActivity implements org.anddev.andengine.d.b.e, org.anddev.andengine.d.d.d,
		org.anddev.andengine.d.f.b, org.anddev.andengine.e.a.a.b.b, org.anddev.andengine.f.a.b.c {

	/**
	 * One duration per frame of the 5 by 5 explosion sheet, 25 in all: fifteen 60s, seven 80s and
	 * three 100s, adding up to 1760.
	 */
	private final long[] animFrameTimes = new long[] { 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60,
			60, 60, 80, 80, 80, 80, 80, 80, 100, 100, 100, 80 };

	/**
	 * Filled from the "mapName" intent extra in a(); if it stays empty, d() finishes the activity
	 * instead of loading a map.
	 */
	private String mapName = "";
	private GestureDetector mGestureDetector;
	private org.anddev.andengine.f.a.b.d mScrollDetector;

	private org.anddev.andengine.g.c.d.b mCurvedArrowGFX;
	private org.anddev.andengine.g.c.d.b mStraightArrowGFX;
	private org.anddev.andengine.g.c.d.b mCrossArrowGFX;
	private org.anddev.andengine.g.c.d.b mCloudGFX;
	private SpriteSpawner mCloudSpawner;
	private org.anddev.andengine.g.c.d.d mExplosionAnim;
	private TrackMap mMap;
	private org.anddev.andengine.c.a.a.a mHUD;

	/**
	 * Indices 0 to 2 and 7 are the play-time buttons; 3 to 6 are the pause menu that stopGame
	 * shows and resumeGame hides.
	 */
	org.anddev.andengine.d.f.a[] mButtons;

	org.anddev.andengine.c.a.c mCamera;
	org.anddev.andengine.d.f.a mExplosion;
	/**
	 * Camera factor read when a pinch starts; each pinch step multiplies it by the gesture's
	 * factor.
	 */
	private float mZoomBaseFactor;
	private float mStartupZoom;
	/**
	 * Lower bound for pinch zoom, taken from TrackMap.getFitScale in applyZoom.
	 */
	private float mMaxZoom;
	private org.anddev.andengine.e.a.a.b.a mPinchZoomDetector;
	org.anddev.andengine.d.d.b mScene;
	org.anddev.andengine.d.f.a[] mTrainSprites;
	private org.anddev.andengine.g.b.a mTileMapFont;
	private org.anddev.andengine.g.c.d.b mLoadingGFX;
	private org.anddev.andengine.g.c.d.b mGameOverGFX;
	private org.anddev.andengine.g.c.d.b mPersonIconGFX;
	private org.anddev.andengine.g.c.d.b mPerson2IconGFX;
	private org.anddev.andengine.g.c.d.b mShelterGFX;
	private org.anddev.andengine.g.c.d.b mShelter2GFX;
	private a_2 mMainBuffer;
	private org.anddev.andengine.g.c.d.b mScoreGFX;
	private a_2 mFontBuffer;
	private org.anddev.andengine.g.c.d.b mPersonOnTrackGFX;
	org.anddev.andengine.d.g.a mScoreLabel;
	org.anddev.andengine.d.f.d mLoadingSprite;
	private org.anddev.andengine.d.f.d mScoreSprite;
	public org.anddev.andengine.d.f.d mGameOverSprite;
	BlockManager mTrafficManager;
	public TrainGroup[] mTrainGroups;
	private org.anddev.andengine.g.c.d.d[] mTrainType;

	private org.anddev.andengine.g.c.d.d[] mTrafficType;
	private org.anddev.andengine.g.c.d.d mEventGFX;
	private org.anddev.andengine.g.c.d.d mExitGFX;
	private org.anddev.andengine.g.c.d.d mPauseGFX;
	private org.anddev.andengine.g.c.d.d mPlayGFX;
	private org.anddev.andengine.g.c.d.d mHelpGFX;
	private org.anddev.andengine.g.c.d.d mPlay2GFX;
	private org.anddev.andengine.g.c.d.d mFitGFX;
	private org.anddev.andengine.g.c.d.d mRestartGFX;
	private int mScreenWidth;
	private int mScreenHeight;
	/**
	 * 0.5 on screens narrower than 800, 2 on extra-high-density high-definition screens, otherwise
	 * 1; button sizes, offsets and the font size all scale by it.
	 */
	private float mUIScale = 1F;
	/**
	 * Copied from mSpeed in c(); every traffic movement's duration is s.speed times this value.
	 */
	float mTimeScale;
	/**
	 * Two-float buffer reused by handleMapTouch for each scene-coordinate conversion, so taps
	 * allocate no new array.
	 */
	private float[] mTouchArray;
	SoundManager mGame;
	private boolean mIsHighDefinition = false;
	String mGameMode;
	boolean mFastForward;
	private boolean mCollisions;
	/**
	 * Read from the "childMode" preference; when true, loadMap adds the signal arrow sprites.
	 */
	private boolean mGraphics;
	/**
	 * 1.25 minus the "speed" preference divided by 100; the default of 25 gives 1.0, and 75 gives
	 * 0.5.
	 */
	float mSpeed;
	/**
	 * "difficultyLevel" "1" maps to 3, "2" to 2, and any other value to 1.
	 */
	int mDif;
	private boolean mClouds;
	private org.anddev.andengine.g.c.d.d mHUDTrainGFX;
	private Properties mProperties;
	HighScoreTable mHighScores;
	private AdView mAdView;

	/**
	 * True only on the first run after the help preference was set, because loadPreferences clears
	 * the stored flag as soon as it reads true.
	 */
	boolean mShowHelp = false;
	/**
	 * Set after a collision is handled; resolveCollisions returns at once while it is true.
	 */
	boolean mDone = false;

	// engine setup
	@Override
	public org.anddev.andengine.c.a_2 a() {
		// The map name must be read here, before d() tests its length.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mapName = bundle.getString("mapName");
		}

		Display display = getWindowManager().getDefaultDisplay();
		mScreenHeight = display.getHeight();
		mScreenWidth = display.getWidth();
		mCamera = new org.anddev.andengine.c.a.c(0.0F, 0.0F, mScreenWidth, mScreenHeight, 1000.0F, 1000.0F, 1.0F);

		// Either orientation of at least 1280 by 800 counts as high definition, and exactly 1280
		// by 736 is added as well; 1280 by 720 is not.
		mIsHighDefinition = (mScreenWidth >= 1280 && mScreenHeight >= 800) || (mScreenWidth >= 800 && mScreenHeight >= 1280);
		if (mScreenWidth == 1280 && mScreenHeight == 736)
			mIsHighDefinition = true;

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Scale 2 needs both the extra-high density bucket and high definition.
		if (metrics.densityDpi >= DisplayMetrics.DENSITY_XHIGH && mIsHighDefinition) {
			mUIScale = 2F;
		}
		// Checked last, so a screen narrower than 800 always ends at 0.5 whatever its density, for
		// example 480 wide gives 0.5.
		if (mScreenWidth < 800)
			mUIScale = 0.5F;

		org.anddev.andengine.c.a_2 engine = new org.anddev.andengine.c.d(new org.anddev.andengine.c.c.a_2(true,
				org.anddev.andengine.c.c.b.LANDSCAPE, new org.anddev.andengine.c.c.a.c(mScreenWidth, mScreenHeight),
				mCamera).a(true).b(true), 60);

		try {
			// Only when this check passes is the extra object handed to the engine; its exception
			// is swallowed, leaving the engine without it.
			if (org.anddev.andengine.e.a.a.a.a.a(this)) {
				engine.a(new org.anddev.andengine.e.a.a.a.b());
			}
		} catch (org.anddev.andengine.e.a.a.c.a e) {
		}

		// The singleton is wired to this activity's camera, activity and engine so other classes
		// reach them through mGame, and crossingCount restarts at zero for this round.
		mGame = SoundManager.getInstance();
		mGame.camera = mCamera;
		mGame.activity = this;
		mGame.crossingCount = 0;
		mGame.setEngine(engine);
		mTouchArray = new float[2];
		// Map taps stay off until something sets this flag, such as the end of a pinch in
		// b(pPinchZoomDetector, ...).
		mGame.touchEnabled = false;

		return engine;
	}

	// resource loading
	@Override
	public void b() {

		mGame.loadSounds(this, true);

//LOAD DEFINITIONS
		mProperties = new Properties();
		// If the definitions fail to load, only a toast is shown, and later speed lookups fall
		// back to their defaults.
		try (InputStream in = getAssets().open("tmx/EntitySpeed.properties")) {
			mProperties.load(in);
		} catch (Exception e) {
			e.printStackTrace();
			showToast("Failed to load train/traffic definitions.");
		}

		ArrayList<String> carFiles = new ArrayList<String>();
		ArrayList<String> trainFiles = new ArrayList<String>();

		String[] files = null;
		// A failed listing leaves an empty array, so no train or traffic sheets are loaded and the
		// loops below do nothing.
		try {
			files = this.getAssets().list("gfx");
		} catch (IOException e) {
			files = new String[0];
			showToast("Failed to load assests.");
		}
		// A name holding "train_" is tested first, so it never lands in the traffic list even if
		// it also holds "traffic_".
		for (int i = 0; i < files.length; i++) {
			if (files[i].contains("train_"))
				trainFiles.add(files[i]);
			else if (files[i].contains("traffic_"))
				carFiles.add(files[i]);
		}
		// The sorted position becomes each sheet's type index; speed and type lookups later use
		// that index plus one as the property suffix, so index 0 reads train_1.
		Collections.sort(trainFiles, new NumberedFileComparator(this));
		Collections.sort(carFiles, new NumberedFileComparator(this));


		int bufferSize = 36 * trainFiles.size() + 20 * carFiles.size() + 61 + 61 + 231 + 47 + 124 + 126 + 72 + 320 + 234;

		// Every game sprite is packed into this one 512 by 2048 buffer at fixed x, y offsets, so
		// two sheets must not share a rectangle.
		mMainBuffer = new a_2(512, 2048, org.anddev.andengine.g.c.f.i);
		org.anddev.andengine.g.c.a.a.c.a("gfx/");
		// The blank bitmap is placed first at 0, 0 to cover the whole buffer before the sheets go
		// on top.
		org.anddev.andengine.g.c.a.a.c.a(mMainBuffer, new BlankBitmapSource(512, 2048), 0, 0);

//TRAINS	
		int yy = 0;
		mTrainType = new org.anddev.andengine.g.c.d.d[trainFiles.size()];
		for (int i = 0; i < trainFiles.size(); i++) {
			mTrainType[i] = org.anddev.andengine.g.c.a.a.c.a(mMainBuffer, this, trainFiles.get(i), 0, yy, 6, 1);
			yy += 36;
		}
// TRAFFIC
		yy = 0;
		// Traffic sheets stack in their own column from x 324, two frames and 20 high each,
		// starting again at y 0.
		mTrafficType = new org.anddev.andengine.g.c.d.d[carFiles.size()];
		for (int i = 0; i < carFiles.size(); i++) {
			mTrafficType[i] = org.anddev.andengine.g.c.a.a.c.a(mMainBuffer, this, carFiles.get(i), 324, yy, 2, 1);
			yy += 20;
		}
// ICONS AND EVENTS
		mPerson2IconGFX = org.anddev.andengine.g.c.a.a.c.a(mMainBuffer, this, "person2.png", 342, yy);
		mPersonIconGFX = org.anddev.andengine.g.c.a.a.c.a(mMainBuffer, this, "person.png", 324, yy);
		yy += 14;
		mEventGFX = org.anddev.andengine.g.c.a.a.c.a(mMainBuffer, this, "Event.png", 324, yy, 4, 1);
		// PLAY HUD BUTTONS
		yy = 36 * trainFiles.size();
		mPlay2GFX = org.anddev.andengine.g.c.a.a.c.a(mMainBuffer, this, "hudPlayIcon2.png", 0, yy, 2, 1);
		mFitGFX = org.anddev.andengine.g.c.a.a.c.a(mMainBuffer, this, "hudFitIcon.png", 120, yy, 2, 1);
		mPauseGFX = org.anddev.andengine.g.c.a.a.c.a(mMainBuffer, this, "hudPauseIcon.png", 240, yy, 2, 1);
		mExitGFX = org.anddev.andengine.g.c.a.a.c.a(mMainBuffer, this, "hudExitIcon.png", 360, yy, 2, 1);
		// MENU HUD BUTTONS
		yy += 60;
		mPlayGFX = org.anddev.andengine.g.c.a.a.c.a(mMainBuffer, this, "hudPlayIcon.png", 0, yy, 2, 1);
		mHelpGFX = org.anddev.andengine.g.c.a.a.c.a(mMainBuffer, this, "hudHelpIcon.png", 120, yy, 2, 1);
		mRestartGFX = org.anddev.andengine.g.c.a.a.c.a(mMainBuffer, this, "hudRestartIcon.png", 240, yy, 2, 1);
		mShelterGFX = org.anddev.andengine.g.c.a.a.c.a(mMainBuffer, this, "shelter.png", 424, yy);
//OTHERS
		yy += 60;
		mGameOverGFX = org.anddev.andengine.g.c.a.a.c.a(mMainBuffer, this, "GameOver.png", 0, yy);
		mPersonOnTrackGFX = org.anddev.andengine.g.c.a.a.c.a(mMainBuffer, this, "personOnTrack.png", 318, yy);
		mCurvedArrowGFX = org.anddev.andengine.g.c.a.a.c.a(mMainBuffer, this, "curvedarrow.png", 356, yy);
		mStraightArrowGFX = org.anddev.andengine.g.c.a.a.c.a(mMainBuffer, this, "straightarrow.png", 388, yy);
		mCrossArrowGFX = org.anddev.andengine.g.c.a.a.c.a(mMainBuffer, this, "crossarrow.png", 430, yy);
		mShelter2GFX = org.anddev.andengine.g.c.a.a.c.a(mMainBuffer, this, "shelter2.png", 440, yy);
		yy += 47;
		mHUDTrainGFX = org.anddev.andengine.g.c.a.a.c.a(mMainBuffer, this, "hudTrainIcon.png", 0, yy, 2, 1);
		yy += 61;
		mCloudGFX = org.anddev.andengine.g.c.a.a.c.a(mMainBuffer, this, "cloud.png", 0, yy);
		yy += 124;
		mLoadingGFX = org.anddev.andengine.g.c.a.a.c.a(mMainBuffer, this, "loading.png", 0, yy);
		yy += 72;
		mExplosionAnim = org.anddev.andengine.g.c.a.a.c.a(mMainBuffer, this, "explosion.png", 0, yy, 5, 5);
		yy += 320;
		mScoreGFX = org.anddev.andengine.g.c.a.a.c.a(mMainBuffer, this, "score.png", 320, yy);
//CREATE FONTS
		org.anddev.andengine.g.b.b.a("font/");
		mFontBuffer = new a_2(256, 256, org.anddev.andengine.g.c.f.f);

		// High definition gives 19 times the UI scale, so 38 at scale 2 and 19 at scale 1; all
		// other screens use 16.
		int textSize = 16;
		if (mIsHighDefinition)
			textSize = (int) (19 * mUIScale);
		mTileMapFont = org.anddev.andengine.g.b.b.a(mFontBuffer, this, "hemi_head_bd_it.ttf", textSize, true,
				android.graphics.Color.YELLOW);

		// Both buffers and the font are registered only after every region has been placed in
		// them.
		c_3.h().a(mMainBuffer, mFontBuffer);

		c_3.i().a(mTileMapFont);
	}

	// scene creation
	@Override
	public org.anddev.andengine.d.d.b c() {
// LOAD PREFS
		loadPreferences();

		// Preferences were loaded just above because mSpeed, mCollisions and mGameMode are read
		// from here on.
		mScene = new org.anddev.andengine.d.d.b();
		mGame.scene = mScene;

// GESTURE SETUP
		createGestureDetectors();

// HUD SETUP
		setupHud();

		mScene.d(true);
		mScene.a(this);
		// mSpeed was set by loadPreferences above, which must run before this copy.
		mTimeScale = mSpeed;

//EXPLOSION INIT
		mExplosion = new org.anddev.andengine.d.f.a(0.0F, 0.0F, mExplosionAnim);
		// The explosion sprite is built once, scaled by 1.5 and hidden; resolveCollisions moves
		// and shows it.
		mExplosion.c(1.5F);
		mExplosion.a(false);

		// With collision detection off, no tick handler is added, so resolveCollisions is never
		// driven from here.
		if (mCollisions)
			mScene.a(new PlayTickHandler(this));

		return mScene;
	}

	// called once loading is done
	@Override
	public void d() {
		// The high score table exists before any dialog or stopGame needs it.
		mHighScores = new HighScoreTable(this);
//START: LOAD MAP
		if (mapName.length() == 0)
			finish();
		else {
			// Centres the loading image on screen: a 1280 wide screen and a 400 wide image give x
			// 440.
			mLoadingSprite = new org.anddev.andengine.d.f.d((mScreenWidth - mLoadingGFX.b()) / 2, (mScreenHeight - mLoadingGFX
					.c()) / 2, mLoadingGFX);
			mLoadingSprite.c(mUIScale);
			mScene.b((c_2) mLoadingSprite);
			// A one-shot 0.1 timer hands over to StartSequenceHandler, which lets the loading
			// image appear before the heavy map work begins.
			mScene.a(new org.anddev.andengine.c.b.b.b(0.1F, false, new StartSequenceHandler(this)));
		}
	}

	/**
	 * Dialog 1 asks for a name for the high score table and dialog 3 shows play help; any other id
	 * goes to the default.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		DialogFactory builder;
		builder = new DialogFactory(new Dialog(this));
		switch (id) {

			case 1:
				// Without a table yet, one is created and the default dialog is returned for this
				// request.
				if (mHighScores == null) {
					mHighScores = new HighScoreTable(mGame.activity);
					dialog = super.onCreateDialog(id);
				} else {

					// The name field is prefilled with the stored player name; OK submits through
					// ScoreSubmitListener, Cancel just dismisses.
					dialog = builder.createHighscoreDialog(mHighScores.getPlayerName(), "");
					Button okButton = (Button) dialog.findViewById(R.id.okButton);
					okButton.setOnClickListener(new ScoreSubmitListener(this, dialog));

					Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
					cancelButton.setOnClickListener(new DialogDismissListener(this, dialog));
				}
				break;
			case 3:
				dialog = builder.createHelpPlayDialog();
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	final void loadMap() {
		// Each failure below shows a toast, finishes the activity and returns, so nothing later in
		// this method runs on a bad map.
		Properties mapProperties = new Properties();

		try (FileInputStream fstream = this.getApplicationContext().openFileInput(mapName)) {
			mapProperties.load(fstream);
		} catch (Exception e) {
			Toast.makeText(this, "Failed to load properties", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// The map is accepted only when the MD5 of its mapData matches the stored mapChecksum; a
		// missing checksum is compared as an empty string.
		final String mapHash = ObjectFactory.md5(mapProperties.getProperty("mapData"));
		String checksum = mapProperties.getProperty("mapChecksum");
		if (checksum == null)
			checksum = "";

		if (!mapHash.equals(checksum)) {
			Toast.makeText(this, "Invalid map", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// The column and row counts must be present before TrackMap is built from these
		// properties.
		if(mapProperties.get("mapCol") == null || mapProperties.get("mapRow") == null) {
			Toast.makeText(this, "Invalid map", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		// TrackMap reads the rest of the map from these properties on top of the tmx/BlankMap
		// asset.
		mMap = new TrackMap(this, c_3, "tmx/BlankMap", mapProperties);
		if (!mMap.isLoaded()) {
			Toast.makeText(this, "Failed to load Map", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

// COMMON
		float mapWidth = mMap.getMapWidth();
		// The map size bounds the camera, with -50 as its third value.
		float mapHeight = mMap.getMapHeight();
		mCamera.a(0.0F, mapWidth, -50.0F, mapHeight);
		mCamera.a(true);

		// TrackMap is published on the singleton for classes that reach the map through mGame.
		mGame.trains = mMap;
		mMap.getObjectLayer().c(true);

		// The two map layers are added before trains and traffic, so every sprite added later is
		// attached after them.
		mScene.b(mMap.getLayer(0));
		mScene.b(mMap.getLayer(1));
		mGame.state = 0;
		mGame.score = 0;
		// Signal arrows only appear when the childMode preference is on.
		if (mGraphics)
			mMap.createSignals(mCurvedArrowGFX, mStraightArrowGFX, mCrossArrowGFX);

		// Train groups must exist before createTraffic fills mTrainSprites, because
		// resolveCollisions indexes mTrainGroups inside its mTrainSprites loop without a null
		// check.
		createTrafficController();
		createTrainGroups();
		createTrafficSignals();

		createTraffic();
	}

	/**
	 * Every setting has a default, so a first launch with empty preferences still plays.
	 */
	private void loadPreferences() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		mGameMode = prefs.getString("gameMode", "1");
		mCollisions = prefs.getBoolean("collisionDetection", true);
		mFastForward = prefs.getBoolean("fastForward", false);
		mGraphics = prefs.getBoolean("childMode", true);
		mClouds = prefs.getBoolean("showClouds", true);

		mGame.animateTrains = prefs.getBoolean("animateTrains", true);
		// Example: speed 25 gives 1.25 - 0.25 = 1.0.
		mSpeed = 1.25F;
		mSpeed -= (prefs.getInt("speed", 25) / 100F);

		// The stored string is inverted into mDif: "1" gives 3, "2" gives 2.
		String dif = prefs.getString("difficultyLevel", "2");
		if (dif.equals("1"))
			mDif = 3;
		else if (dif.equals("2"))
			mDif = 2;
		else
			mDif = 1;

		mShowHelp = prefs.getBoolean("displayHelpOnStart", true);
		// Writing false here means the help request is honoured only once.
		if (mShowHelp) {
			SharedPreferences.Editor ed = prefs.edit();
			ed.putBoolean("displayHelpOnStart", false);
			ed.commit();
		}

		mGame.sfxEnabled = prefs.getBoolean("sound", true);
		// Volume defaults to 50 and is passed to SoundManager unchanged.
		int sfxVolume = prefs.getInt("volume", 50);
		mGame.setVolume(sfxVolume);

	}

	private void setupHud() {
		// The VehicleManager is stored on the singleton; startGame, resolveCollisions and the
		// explosion callback later reach it as mGame.vehicles.
		SoundManager.getInstance().vehicles = new VehicleManager(mScene, mEventGFX, mScreenWidth, mScreenHeight);
	}

	private void createTraffic() {
// TRAINS
		int numTrains = mMap.getTrafficCount();
		// One sprite per traffic entry from the map, indexed in the order TrackMap.loadTraffic
		// returns them.
		mTrainSprites = new org.anddev.andengine.d.f.a[numTrains];

		for (int i = 0; i < numTrains; i++) {
//INIT			
			TrainState s = mMap.loadTraffic(i);
			float xOffSet;
			// The sprite is centred on its position by half the texture width, except when offsetX
			// equals gridCol, where a fixed 11 is used.
			xOffSet = (mTrafficType[s.typeIndex].b() / 2);
			if (s.offsetX == s.gridCol) {
				xOffSet = 11;
			}
			mTrainSprites[i] = new org.anddev.andengine.d.f.a(s.position.x - xOffSet, s.position.y - (mTrafficType[s.typeIndex].c() / 2),
					mTrafficType[s.typeIndex]);

			s.halfWidth = (int) mTrainSprites[i].z() / 2;
			s.halfHeight = (int) mTrainSprites[i].y() / 2;
			s.group = null;
			// Traffic keys are 1-based, so typeIndex 0 reads traffic_1, with 1.0 when it is
			// missing.
			s.speed = getTrafficSpeed(s.typeIndex + 1);
			s.turnAngle = 0;
			mTrainSprites[i].a(s);
			mTrainSprites[i].c(true);

			org.anddev.andengine.d.a.a.a.l o = mMap.getObjectLayer().a(s.gridCol, s.gridRow);

			IntersectionPoint m = mMap.nextPosition(o, s);
			// A negative turnCount passes 90 and a positive one -90; a positive stepCount then
			// passes 180.
			if (s.turnCount < 0)
				mTrainSprites[i].b(90.0F);
			else if (s.turnCount > 0)
				mTrainSprites[i].b(-90.0F);

			if ((s.stepCount) > 0)
				mTrainSprites[i].b(180.0F);

			// rotation holds this value cut to an int, for example 90.0 becomes 90; isTrainAt
			// compares it with its dir argument.
			s.angle = mTrainSprites[i].g();
			s.rotation = (int) s.angle;

			// A non-zero angle gets the two combined modifiers below; a zero angle gets a single
			// modifier from the current point to m.x, m.y.
			if (m.angle != 0) {
				org.anddev.andengine.d.b.i curve = new org.anddev.andengine.d.b.i(s.speed * mTimeScale, mTrainSprites[i].d(),
						mTrainSprites[i].e(), m.pivotX, m.pivotY, m.x, m.y, org.anddev.andengine.h.a.a.b.a_3);
				curve.a(true);
				org.anddev.andengine.d.b.j rotation = new org.anddev.andengine.d.b.j(s.speed * mTimeScale, mTrainSprites[i].g(),
						mTrainSprites[i].g() + m.angle, mTrainSprites[i].h(), mTrainSprites[i].i(),
						this);
				rotation.a(true);
				org.anddev.andengine.d.b.h turn = new org.anddev.andengine.d.b.h(rotation, curve);
				mTrainSprites[i].a(turn);
			} else {
				org.anddev.andengine.d.b.g xy = new org.anddev.andengine.d.b.g(s.speed * mTimeScale, mTrainSprites[i].d(), m.x,
						mTrainSprites[i].e(), m.y, this);
				xy.a(true);
				mTrainSprites[i].a(xy);
			}
			mScene.b((c_2) mTrainSprites[i]);
		}
	}

	// signal tiles get an extra sprite drawn over them
	private void createTrafficSignals() {
		// Walks every track-layer cell; most tile ids add nothing, and each listed id gets an
		// overlay sprite drawn from a paired tile texture.
		for (int i = 0; i < mMap.getMapWrapper().getTrackLayer().v(); i++) {
			for (int j = 0; j < mMap.getMapWrapper().getTrackLayer().w(); j++) {
				org.anddev.andengine.d.a.a.a.l o = mMap.getMapWrapper().getTrackLayer().a(i, j);
				org.anddev.andengine.d.f.d s;
				org.anddev.andengine.g.c.d.b texture;
				// Each branch builds the overlay at the tile's own coordinates and adds it to the
				// scene after the map layers.
				if (o.a() == 281) {
					texture = mMap.getMapWrapper().getMap().b(285);
					s = new org.anddev.andengine.d.f.d(o.d(), o.e(), texture);
					s.b(true);
					s.c(true);
					mScene.b((c_2) s);
				}
				else if (o.a() == 283) {
					texture = mMap.getMapWrapper().getMap().b(287);
					s = new org.anddev.andengine.d.f.d(o.d(), o.e(), texture);
					s.b(true);
					s.c(true);
					mScene.b((c_2) s);
				}
				else if (o.a() == 301) {
					texture = mMap.getMapWrapper().getMap().b(299);
					s = new org.anddev.andengine.d.f.d(o.d(), o.e(), texture);
					s.b(true);
					s.c(true);
					mScene.b((c_2) s);
				}
				else if (o.a() == 303) {
					texture = mMap.getMapWrapper().getMap().b(163);
					s = new org.anddev.andengine.d.f.d(o.d(), o.e(), texture);
					s.b(true);
					s.c(true);
					mScene.b((c_2) s);
				}
				else if (o.a() == 305) {
					texture = mMap.getMapWrapper().getMap().b(296);
					s = new org.anddev.andengine.d.f.d(o.d(), o.e(), texture);
					s.b(true);
					s.c(true);
					mScene.b((c_2) s);
				}
				else if (o.a() == 307) {
					texture = mMap.getMapWrapper().getMap().b(319);
					s = new org.anddev.andengine.d.f.d(o.d(), o.e(), texture);
					s.b(true);
					s.c(true);
					mScene.b((c_2) s);
				}
				else if (o.a() == 309 || o.a() == 321) {
					texture = o.f();
					s = new org.anddev.andengine.d.f.d(o.d(), o.e(), texture);
					s.b(true);
					s.c(true);
					mScene.b((c_2) s);
				}
				else if (o.a() == 323) {
					texture = mMap.getMapWrapper().getMap().b(285);
					s = new org.anddev.andengine.d.f.d(o.d(), o.e(), texture);
					s.b(true);
					s.c(true);
					mScene.b((c_2) s);
				}
				else if (o.a() == 325) {
					texture = mMap.getMapWrapper().getMap().b(287);
					s = new org.anddev.andengine.d.f.d(o.d(), o.e(), texture);
					s.b(true);
					s.c(true);
					mScene.b((c_2) s);
				}
			}
		}

	}

	private void createTrafficController() {
		// Mode "2" pairs the second person icon with the first shelter; every other mode pairs the
		// first person icon with the second shelter.
		if (mGameMode.equals("2")) {
			mTrafficManager = new BlockManager(mMap.getMapWrapper(), mPerson2IconGFX, mShelterGFX, mPersonOnTrackGFX, mGameMode);
		} else {
			mTrafficManager = new BlockManager(mMap.getMapWrapper(), mPersonIconGFX, mShelter2GFX, mPersonOnTrackGFX, mGameMode);
		}
	}

	final void createCloudManager() {
		// The spawner exists only when clouds are on, and stopGame and resumeGame test mClouds
		// before touching it.
		if (mClouds) {
			mCloudSpawner = new SpriteSpawner(mCloudGFX);
			mCloudSpawner.spawnRandomSprites();
		}
	}

	/**
	 * Lays out the HUD in screen units: three play buttons from the bottom left, the score, a
	 * hidden four-button menu, the follow button at the bottom right and a hidden game-over image.
	 */
	final void createHud() {
		int x0;
		float y0;
		float space;
// PLAY SPRITES
		mHUD = new org.anddev.andengine.c.a.a.a();
		mCamera.a(mHUD);
		mButtons = new org.anddev.andengine.d.f.a[8];
		// At scale 1 x0 is 2 and space is 62, so the first three buttons sit at x 2, 64 and 126;
		// at scale 2 they sit at 32, 156 and 280.
		if (mUIScale == 2F)
			x0 = 32;
		else
			x0 = 2;
		// The buttons are made 60 by 60 and then scaled, so 62 per unit of scale leaves a 2 gap at
		// scale 1.
		space = mUIScale * 62F;
		mButtons[0] = new SpeedToggleButton(this, x0, mScreenHeight - space, 60.0F, 60.0F,
				mPlay2GFX);
		mButtons[0].d(0.0F, 0.0F);
		mButtons[0].c(mUIScale);
		mHUD.b((c_2) mButtons[0]);
		mHUD.a((org.anddev.andengine.d.d.e) mButtons[0]);

		x0 = (int) (x0 + space);
		mButtons[1] = new PlayPauseButton(this, x0, mScreenHeight - space, 60.0F, 60.0F, mPauseGFX);

		mButtons[1].d(0.0F, 0.0F);
		mButtons[1].c(mUIScale);
		mHUD.b((c_2) mButtons[1]);
		mHUD.a((org.anddev.andengine.d.d.e) mButtons[1]);

		x0 = (int) (x0 + space);

		mButtons[2] = new PlayFitButton(this, x0, mScreenHeight - space, 60.0F, 60.0F, mFitGFX);

		mButtons[2].d(0.0F, 0.0F);
		mButtons[2].c(mUIScale);
		mHUD.b((c_2) mButtons[2]);
		mHUD.a((org.anddev.andengine.d.d.e) mButtons[2]);
		// The score offsets differ per scale; at scale 1 with x0 126 the image sits at 196 and the
		// label at 236.
		if (mUIScale == 2F) {
			mScoreSprite = new org.anddev.andengine.d.f.d(x0 + (80 * mUIScale), mScreenHeight - space, mScoreGFX);
			mScoreSprite.c(mUIScale);
			mScoreLabel = new org.anddev.andengine.d.g.a(x0 + 180, mScreenHeight - space + 2.0F, mTileMapFont, "0", 5);
		} else if (mUIScale == 0.5F) {
			mScoreSprite = new org.anddev.andengine.d.f.d(x0 + 70, mScreenHeight - space, mScoreGFX);
			mScoreSprite.d(0.0F, 0.0F);
			mScoreSprite.c(mUIScale);
			mScoreLabel = new org.anddev.andengine.d.g.a(x0 + 90, mScreenHeight - space, mTileMapFont, "0", 5);
			mScoreLabel.d(0.0F, 0.0F);
			mScoreLabel.c(mUIScale);
		} else {
			mScoreSprite = new org.anddev.andengine.d.f.d(x0 + 70, mScreenHeight - space, mScoreGFX);
			mScoreLabel = new org.anddev.andengine.d.g.a(x0 + 110, mScreenHeight - space + 10, mTileMapFont, "0", 5);
		}
		mHUD.b((c_2) mScoreSprite);
		mHUD.b(mScoreLabel);
		// Maps with no blocks hide the score image and label.
		if (mTrafficManager.blockCount() == 0) {
			mScoreSprite.a(false);
			mScoreLabel.a(false);
		}

// MENU SPRITES
		float menuX = (mScreenWidth - (4.0F * space)) / 2.0F;
		// The menu row is centred: a 1280 wide screen at scale 1 gives x 516, 578, 640 and 702 at
		// three quarters of the height.
		y0 = 0.75F * mScreenHeight;
		mButtons[3] = new RestartButton(this, menuX, y0, 60.0F, 60.0F, mRestartGFX);
		mButtons[3].d(0.0F, 0.0F);
		mButtons[3].c(mUIScale);
		mButtons[3].a(false);
		mHUD.b((c_2) mButtons[3]);
		menuX += space;
		mButtons[4] = new ResumeButton(this, menuX, y0, 60.0F, 60.0F, mPlayGFX);
		mButtons[4].d(0.0F, 0.0F);
		mButtons[4].c(mUIScale);
		mButtons[4].a(false);
		mHUD.b((c_2) mButtons[4]);
		menuX += space;
		mButtons[5] = new PlayInfoButton(this, menuX, y0, 60.0F, 60.0F, mHelpGFX);
		mButtons[5].d(0.0F, 0.0F);
		mButtons[5].c(mUIScale);
		mButtons[5].a(false);
		mHUD.b((c_2) mButtons[5]);
		menuX += space;
		mButtons[6] = new PlayQuitButton(this, menuX, y0, 60.0F, 60.0F, mExitGFX);
		mButtons[6].d(0.0F, 0.0F);
		mButtons[6].c(mUIScale);
		mButtons[6].a(false);
		mHUD.b((c_2) mButtons[6]);
// FOLLOW BUTTON
		menuX = mScreenWidth - space;
		// The follow button sits one space in from the bottom-right corner and is registered for
		// touch right away, unlike the menu buttons.
		y0 = mScreenHeight - space;
		mButtons[7] = new PlayFollowButton(this, menuX, y0, 60.0F, 60.0F, mHUDTrainGFX);

		mButtons[7].d(0.0F, 0.0F);
		mButtons[7].c(mUIScale);
		mHUD.b((c_2) mButtons[7]);
		mHUD.a((org.anddev.andengine.d.d.e) mButtons[7]);
// PAUSE MSG
		mGameOverSprite = new org.anddev.andengine.d.f.d((mScreenWidth - mGameOverGFX.b()) / 2, 0.75F * mScreenHeight - 70 * mUIScale,
				mGameOverGFX);
		mGameOverSprite.d(0.0F, 0.0F);
		mGameOverSprite.c(mUIScale);
		// At scale 0.5 the game-over image is shifted right by 79 on top of the centred position.
		if (mUIScale == 0.5F)
			mGameOverSprite.a(mGameOverSprite.d() + 79F, mGameOverSprite.e());
		mGameOverSprite.a(false);
		mHUD.b((c_2) mGameOverSprite);

//FPS

		createFpsCounter();
		// The last step passes true to every button, menu buttons included, while the menu stays
		// hidden.
		for (int i = 0; i < mButtons.length; i++)
			mButtons[i].b(true);
	}

	private void updateTrainSprite(c_2 train) {
		TrainState trainData = (TrainState) train.u();
		// The cell goes back to sizeTier/lane, and the offset cell adds stepCount/turnCount; for
		// example, col 4 with stepCount 1 gives offsetX 5.
		trainData.gridCol = trainData.sizeTier;
		trainData.gridRow = trainData.lane;
		trainData.offsetX = trainData.gridCol + trainData.stepCount;
		trainData.offsetY = trainData.gridRow + trainData.turnCount;

		trainData.turnAngle = 0;
		// Traffic sprites return to their start tile centre; grouped trains instead restart with
		// group direction, forward flag and the first tile's id.
		if (trainData.group == null) {
			trainData.position = mMap.getMapWrapper().computeTileOffset(trainData.gridCol, trainData.gridRow, trainData.offsetX,
					trainData.offsetY, trainData.position);
			train.b(trainData.angle);
			trainData.rotation = (int) trainData.angle;
		} else {
			// Direction is 1 only when both stepCount and turnCount are non-negative, otherwise
			// -1.
			if (trainData.stepCount >= 0 && trainData.turnCount >= 0)
				trainData.group.direction = 1;
			else
				trainData.group.direction = -1;
			trainData.group.forward = true;
			trainData.useCount = 0;
			trainData.tag = "";
			train.a(1.0F, 1.0F, 1.0F);
			trainData.position = mMap.getMapWrapper().placeAt(trainData.gridCol, trainData.gridRow, trainData.offsetX,
					trainData.offsetY, trainData.position);
			// Back to the start rotation TrainBuilder gives: -90 for a y step of 1, 90 for -1.
			trainData.turnAngle = trainData.turnCount * -90;
			train.b(trainData.turnAngle);
			// The id of the start tile is recorded so the collision pass can test the tile the
			// sprite is on.
			trainData.nextTileId = mMap.getObjectLayer().a(trainData.gridCol, trainData.gridRow).a();
		}

		train.f();
		((org.anddev.andengine.d.f.a) train).D();
		((org.anddev.andengine.d.f.a) train).a(0);
	}

	/**
	 * Clears the score label first, because stopGame later parses it as an int for the ranking.
	 */
	final void startGame() {
		mScoreLabel.a("0");
		// All blocks are released and vehicles removed before the one-shot 1.0 timer runs
		// PlayTransitionListener.
		mTrafficManager.releaseAll();
		mGame.vehicles.removeAll();
		mGame.score = 0;
		mScene.a(new org.anddev.andengine.c.b.b.b(1.0F, false, new PlayTransitionListener(this)));
	}

	/**
	 * Shows the pause menu; onPause calls it as well, so it also runs when the app goes to the
	 * background.
	 */
	public void stopGame() {
		// Runs once until resumeGame hides the buttons again: a second call would register them twice.
		if (mHUD != null && !mButtons[4].b()) {
			// After state 2 the restart button stays hidden, and the other three buttons move left by
			// 30 times the UI scale to cover its gap.
			if (mGame.state != 2) {
				mButtons[3].a(true);
				mHUD.a((org.anddev.andengine.d.d.e) mButtons[3]);
			}
			float offSet = 30.0F;
			if (mGame.state == 2)
				offSet *= mUIScale;
			else
				offSet = 0;
			mButtons[4].a();
			mButtons[4].d(0.0F, 0.0F);
			mButtons[4].c(mUIScale);
			mButtons[4].a(mButtons[4].d() - offSet, mButtons[4].e());
			mButtons[4].a(true);
			mHUD.a((org.anddev.andengine.d.d.e) mButtons[4]);

			mButtons[5].a();
			mButtons[5].d(0.0F, 0.0F);
			mButtons[5].c(mUIScale);
			mButtons[5].a(mButtons[5].d() - offSet, mButtons[5].e());
			mButtons[5].a(true);
			mHUD.a((org.anddev.andengine.d.d.e) mButtons[5]);

			mButtons[6].a();
			mButtons[6].d(0.0F, 0.0F);
			mButtons[6].c(mUIScale);
			mButtons[6].a(mButtons[6].d() - offSet, mButtons[6].e());
			mButtons[6].a(true);
			mHUD.a((org.anddev.andengine.d.d.e) mButtons[6]);

			// The crossing sound is touched only when there are crossings, effects are on and the
			// sound object exists.
			if (mGame.crossingCount > 0 && mGame.sfxEnabled && (mGame.crossing != null))
				mGame.crossing.g();

			if (mClouds)
				mCloudSpawner.showSprites();
			if (mGame.state == 2 && mGameMode.equals("1")) {
				// Reads the score back from the label text, so the label must hold only digits; a
				// rank of -1 means the score does not place.
				int score = Integer.parseInt(mScoreLabel.v());
				int rank = mHighScores.findRank(score);
				if (rank != -1)
					runOnUiThread(new PlayRankingTask(this));
			}
		}
	}

	/**
	 * Reverses stopGame: hides the four menu buttons, passes 0 to each, and hands each to the
	 * HUD's b(...) counterpart of the a(...) call stopGame made.
	 */
	final void resumeGame() {
		mButtons[3].a(false);
		mButtons[3].a(0);
		mHUD.b((org.anddev.andengine.d.d.e) mButtons[3]);

		mButtons[4].a(false);
		mButtons[4].a(0);
		mHUD.b((org.anddev.andengine.d.d.e) mButtons[4]);

		mButtons[5].a(false);
		mButtons[5].a(0);
		mHUD.b((org.anddev.andengine.d.d.e) mButtons[5]);

		mButtons[6].a(false);
		mButtons[6].a(0);
		mHUD.b((org.anddev.andengine.d.d.e) mButtons[6]);

		// The crossing sound gets the other call from the one stopGame makes, under the same three
		// conditions.
		if (mGame.sfxEnabled && (mGame.crossingCount > 0) && (mGame.crossing != null))
			mGame.crossing.f();
		if (mClouds)
			mCloudSpawner.hideSprites();
	}

	/**
	 * The pinch detector is created only when the check passes, and stays null on failure; the
	 * touch handler branches on that null.
	 */
	private void createGestureDetectors() {
		mGestureDetector = new GestureDetector(this, new PlayFlingGestureListener(this));

		mScrollDetector = new org.anddev.andengine.f.a.b.d(this);
		if (org.anddev.andengine.e.a.a.a.a.a()) {
			try {
				mPinchZoomDetector = new org.anddev.andengine.e.a.a.b.a(this);
			} catch (final org.anddev.andengine.e.a.a.c.a e) {
				mPinchZoomDetector = null;
			}
		} else {
			mPinchZoomDetector = null;
		}

	}

	/**
	 * Builds every train group from TrackMap, then sets all cars in a group to the group's slowest
	 * speed so the cars stay together.
	 */
	private void createTrainGroups() {
		mTrainGroups = new TrainGroup[mMap.getTrainCount()];
		for (int i = 0; i < mTrainGroups.length; i++) {
			TrainState[] trainData = mMap.loadTrains(i);
			mTrainGroups[i] = new TrainGroup(trainData, mTrainType);
			// the whole group moves at the speed of its slowest car
			float slowestSpeed = 5.0F;

			for (int k = 0; k < mTrainGroups[i].trains.length; k++) {
				TrainState sData = (TrainState) mTrainGroups[i].trains[k].u();
				mTrainGroups[i].trains[k].b(sData.turnAngle);
				// Train keys are 1-based like traffic, falling back to 0.8; the minimum starts at
				// 5.0, so any speed above 5 is capped at 5.
				sData.speed = getTrainSpeed(sData.typeIndex + 1);
				slowestSpeed = sData.speed < slowestSpeed ? sData.speed : slowestSpeed;
				// Example: cars at 1.2 and 0.9 both move at 0.9 after the second loop.
				sData.animated = isAnimated(sData.typeIndex + 1);
			}
			for (int k = 0; k < mTrainGroups[i].trains.length; k++) {
				TrainState sData = (TrainState) mTrainGroups[i].trains[k].u();
				mTrainGroups[i].trains[k].b(sData.turnAngle);
				sData.speed = slowestSpeed;
				sData.trainType = getTrainType(sData.typeIndex + 1);
				// Each car gets a movement from its position to the same position, so it stands
				// still until the callback decides where it goes next.
				org.anddev.andengine.d.b.g xy = new org.anddev.andengine.d.b.g(sData.speed, (float) sData.position.x - sData.halfHeight,
						(float) sData.position.x - sData.halfHeight, (float) sData.position.y - sData.halfWidth,
						(float) sData.position.y - sData.halfWidth, this);
				xy.a(true);
				mTrainGroups[i].trains[k].a(xy);
				mScene.b((c_2) mTrainGroups[i].trains[k]);
				mScene.a((org.anddev.andengine.d.d.e) mTrainGroups[i].trains[k]);
			}
			// The third loop writes the slowest speed once more after all cars have been added to
			// the scene.
			for (int k = 0; k < mTrainGroups[i].trains.length; k++) {
				TrainState sData = (TrainState) mTrainGroups[i].trains[k].u();
				sData.speed = slowestSpeed;
			}
		}
	}

	/**
	 * Needs a "passengerTrains" key in the definitions; an index found inside that string gives
	 * type 0, anything else 1.
	 */
	private int getTrainType(int index) {
		boolean passenger = false;
		passenger = mProperties.getProperty("passengerTrains").contains(index + "");
		return passenger ? 0 : 1;
	}

	/**
	 * Falls back to 0.8 when the train_ key is missing.
	 */
	private float getTrainSpeed(int index) {
		String s = mProperties.getProperty("train_" + index);
		float fl = 0.8F;
		if (s != null)
			fl = Float.parseFloat(s);
		return fl;
	}

	/**
	 * Falls back to 1.0 when the traffic_ key is missing.
	 */
	private float getTrafficSpeed(int index) {
		String s = mProperties.getProperty("traffic_" + index);
		float fl = 1.0F;
		if (s != null)
			fl = Float.parseFloat(s);
		return fl;
	}

	/**
	 * Needs an "animate" key; index 3 counts as animated when "_3" appears in that value.
	 */
	private boolean isAnimated(int index) {
		boolean animate = false;
		animate = mProperties.getProperty("animate").contains("_" + index);
		return animate;
	}

	final void resetZoom() {
		// The reset passes factor 10, so the camera gets 10000 where the touch code passes 1000.
		applyZoom(10);
	}

	final void applyZoom(int factor) {
		// The start zoom comes from TrackMap for the current screen and is recomputed on every
		// call.
		mStartupZoom = mMap.getFillScale(mScreenWidth, mScreenHeight);
		mCamera.c(factor * 1000.0F, factor * 1000.0F);
		mCamera.b(mStartupZoom);
		// The screen half sizes are integer-divided by 2 before the zoom division: 1280 wide at
		// zoom 0.5 gives 640 / 0.5 = 1280.
		mCamera.a(mScreenWidth / 2 / mStartupZoom, mScreenHeight / 2 / mStartupZoom);
		// The fit scale becomes the pinch-zoom lower bound.
		mMaxZoom = mMap.getFitScale(mScreenWidth, mScreenHeight);
	}

	/**
	 * Tests traffic against trains first and train groups against each other second; any hit
	 * explodes at the blocker, stops everything and sets mDone.
	 */
	final void resolveCollisions() {
		// Once one collision has been handled, no more checks run for the rest of this activity's
		// life, unless a restart clears mDone in PlayFadeListener.
		if (mDone)
			return;
		boolean bCollision = false;
		org.anddev.andengine.d.f.a blocker = null;
		// The break below leaves only the innermost loop, so later groups and later traffic
		// sprites are still tested and the last hit found becomes the blocker.
		if (mTrainSprites != null) {

			for (int i = 0; i < mTrainSprites.length; i++) {

				TrainState s = ((TrainState) mTrainSprites[i].u());
				// only traffic on these tiles is checked against the trains
				if (s.nextTileId == 87 || s.nextTileId == 107) {
					for (int j = 0; j < mTrainGroups.length; j++) {
						for (int k = 0; k < mTrainGroups[j].trains.length; k++) {
							if (mTrainSprites[i].a(mTrainGroups[j].trains[k])) {
								mTrainGroups[j].trains[k].a(5);
								mTrainSprites[i].a(1);
								blocker = mTrainSprites[i];
								bCollision = true;
								break;
							}
						}
					}
				}
			}
		}
		// Group pairs are only tested when no traffic hit was found and at least two groups exist.
		if (mTrainGroups != null && !bCollision && mTrainGroups.length > 1) {
//TEST TRAIN COLLISIONS			
			for (int i = 0; i < mTrainGroups.length; i++) {
				for (int j = 0; j < mTrainGroups[i].trains.length; j++) {
					// g starts at i + 1, so each pair of groups is tested once and a group is
					// never tested against itself.
					for (int g = i + 1; g < mTrainGroups.length; g++) {
						for (int h = 0; h < mTrainGroups[g].trains.length; h++) {
							if (mTrainGroups[i].trains[j].a(mTrainGroups[g].trains[h])) {
								mTrainGroups[i].trains[j].a(5);
								blocker = mTrainGroups[i].trains[j];
								// The blocking car is turned 45 degrees so the crash shows.
								blocker.b(blocker.g() - 45F);
								bCollision = true;
								break;
							}
						}
					}

				}

			}
		}
		// The explosion is placed 10 up and left of the blocker and plays the 25 frame times once,
		// with this activity as its finish listener.
		if (bCollision) {
			mExplosion.a(blocker.d() - 10, blocker.e() - 10);
			mExplosion.a(true);
			mExplosion.a(animFrameTimes, false, this);
			mGame.vehicles.stopAll();
			for (int i = 0; i < mTrainGroups.length; i++) {
				mTrainGroups[i].resetTrains();
				for (int g = 0; g < mTrainGroups[i].trains.length; g++) {
					mTrainGroups[i].trains[g].m();
					// Every sprite is run through a(...), the listener passed to every movement
					// this class creates, so each gets its next movement under the current state.
					a(null, mTrainGroups[i].trains[g]);
				}
			}
			for (int i = 0; i < mTrainSprites.length; i++) {
				mTrainSprites[i].m();
				a(null, mTrainSprites[i]);
			}

			if (mGame.sfxEnabled)
				mGame.explosion.f();
			mDone = true;
		}
	}

	/**
	 * Looks for another traffic sprite on cell col, row whose rotation equals dir, skipping the
	 * sprite whose trainId equals id; it returns true at the first match and false otherwise.
	 */
	public boolean isTrainAt(int col, int row, int id, int dir) {
		boolean matched = false;

		// Null entries are skipped, but the array itself must exist, which createTraffic ensures.
		for (int i = 0; i < mTrainSprites.length; i++) {
			if (mTrainSprites[i] == null)
				continue;
			TrainState s = ((TrainState) mTrainSprites[i].u());
			if (s.trainId == id)
				continue;
			if (s.rotation != dir)
				continue;
			else if (s.gridCol == col && s.gridRow == row)
				return true;
		}

		return matched;
	}

	/**
	 * Runs each time a movement built by this class ends and chooses the next one from mGame.state
	 * and the sprite's TrainState.
	 */
	public void a(org.anddev.andengine.h.a.e pUpdateHandler, c_2 pItem) {

		TrainState s = (TrainState) pItem.u();
		// The sprite's rotation centre is converted with the velocity array into the point used
		// for the tile lookup below.
		float[] tr = pItem.a(pItem.h(), pItem.i(), s.velocity);
		// In state 2 every sprite keeps getting a 0.5 movement that stays in place, so it holds
		// still.
		if (mGame.state == 2) {
			org.anddev.andengine.d.b.g xy = new org.anddev.andengine.d.b.g(0.5F, pItem.d(), pItem.d(), pItem.e(), pItem.e(), this);
			xy.a(true);
			pItem.a(xy);
			return;
		} else if (mGame.state == 3) {
			// In state 3 each sprite is put back at its start and given a standing movement.
			updateTrainSprite(pItem);
			org.anddev.andengine.d.b.g stay = new org.anddev.andengine.d.b.g(0.5F, s.position.x - s.halfHeight, s.position.x - s.halfHeight,
					s.position.y - s.halfWidth, s.position.y - s.halfWidth, this);
			stay.a(true);
			pItem.a(stay);
			return;
		} else {
			// Grouped trains never take a tile step here: while forward is set they claim a block
			// and wait 0.5; otherwise their block is released and they continue to the tile
			// lookup.
			if (s.group != null) {
				// A stopAhead flag restarts the group and clears itself, so it acts once.
				if (s.stopAhead) {
					s.group.forward = true;
					s.group.resetTrains();
					s.stopAhead = false;
				}

				// A held train waits 0.5 at its position and then comes back through this
				// callback, until forward is cleared.
				if (s.group.forward) {
					mTrafficManager.claimBlock(s.group);
					org.anddev.andengine.d.b.g xy = new org.anddev.andengine.d.b.g(0.5F, pItem.d(), pItem.d(), pItem.e(), pItem.e(),
							this);
					xy.a(true);
					pItem.a(xy);
					return;
				} else {
					mTrafficManager.releaseTrain(s.group);
				}
			} else {
				// Traffic is snapped back to its start tile when its wait and pause counters equal
				// its cell, when it stands at 0, 0, or when the lookup point is 0, 0.
				if (s.waitTicks == s.gridCol && s.pauseTicks == s.gridRow) {
					tr = findTrackPosition(pItem, s);
				}
				if (pItem.d() == 0 && pItem.e() == 0) {
					tr = findTrackPosition(pItem, s);
				}
				if (tr[0] == 0 && tr[1] == 0) {
					tr = findTrackPosition(pItem, s);
				}
			}

			// The tile under the lookup point decides the next target; off the map, traffic falls
			// back to its recomputed start position and trains to their previous position.
			org.anddev.andengine.d.a.a.a.l tiledObject = mMap.getObjectLayer().a_(tr[0], tr[1]);
			IntersectionPoint m;
			if (tiledObject == null && s.group == null) {
				tr = findTrackPosition(pItem, s);
				m = s.position;
			} else if (tiledObject == null && s.group != null) {
				m = s.previousPosition;
			} else {
				m = mMap.nextPosition(tiledObject, s);
				s.reversed = false;
				s.position = m;
				pItem.a(s);
			}

			// A blocked target sends traffic back to its start position instead of into the
			// blocked cell.
			if (s.group == null && m.isBlocked()) {
				tr = findTrackPosition(pItem, s);
				m = s.position;
			}

			// When the item already stands on the target, the angle is set to 0 so a single
			// straight modifier is built instead of a curve.
			if (s.group == null && pItem.d() == m.x && pItem.e() == m.y) {
				m.angle = 0;
			}
			// A turn runs a curve through the pivot together with a rotation by m.angle, both at
			// speed times time scale; for example speed 1.0 and scale 0.5 give 0.5.
			if (m.angle != 0) {
				org.anddev.andengine.d.b.i curve = new org.anddev.andengine.d.b.i(s.speed * mTimeScale, pItem.d(), pItem.e(), m.pivotX,
						m.pivotY, m.x, m.y, org.anddev.andengine.h.a.a.b.a_3);
				curve.a(true);
				org.anddev.andengine.d.b.j rotation = new org.anddev.andengine.d.b.j(s.speed * mTimeScale, pItem.g(), pItem.g() + m.angle,
						pItem.h(), pItem.i(), this);
				rotation.a(true);
				org.anddev.andengine.d.b.h turn = new org.anddev.andengine.d.b.h(rotation, curve);
				pItem.a(turn);
			} else {
				org.anddev.andengine.d.b.g xy = new org.anddev.andengine.d.b.g(s.speed * mTimeScale, pItem.d(), m.x, pItem.e(), m.y,
						this);
				xy.a(true);
				pItem.a(xy);
			}
		}
	}

	/**
	 * Resets the sprite to its start tile from sizeTier and lane, moves it there and returns the
	 * new lookup point; x is offset by halfHeight and y by halfWidth, as in the other standing
	 * movements.
	 */
	private float[] findTrackPosition(c_2 pItem, TrainState s) {
		float[] tr;
		s.gridCol = s.sizeTier;
		s.gridRow = s.lane;
		s.offsetX = s.gridCol + s.stepCount;
		s.offsetY = s.gridRow + s.turnCount;
		s.position = mMap.getMapWrapper().computeTileOffset(s.gridCol, s.gridRow, s.offsetX, s.offsetY, s.position);
		pItem.a(s.position.x - s.halfHeight, s.position.y - s.halfWidth);
		tr = pItem.a(pItem.h(), pItem.i(), s.velocity);
		pItem.b(s.angle);
		return tr;
	}

	@Override
	public boolean a(org.anddev.andengine.d.d.b pScene, org.anddev.andengine.f.a.a_2 pSceneTouchEvent) {
		// With pinch support, a pinch in progress turns scrolling off; otherwise each event goes
		// to scrolling, fling detection and map taps.
		if (mPinchZoomDetector != null) {
			mPinchZoomDetector.b(pSceneTouchEvent);
			if (mPinchZoomDetector.a()) {
				mScrollDetector.a(false);
			} else {
				// Passes 1000 to the camera and turns scrolling back on for this kind of event.
				if (pSceneTouchEvent.f()) {
					mCamera.c(1000.0F, 1000.0F);
					mScrollDetector.a(true);
				}
				mScrollDetector.b(pSceneTouchEvent);
				mGestureDetector.onTouchEvent(pSceneTouchEvent.i());
				handleMapTouch(pScene, pSceneTouchEvent);
			}
		} else {
			// Without pinch support, fling detection only sees events that the map tap did not
			// take.
			if (!handleMapTouch(pScene, pSceneTouchEvent)) {
				mGestureDetector.onTouchEvent(pSceneTouchEvent.i());
			}
		}
		// The event is always reported as handled, whether or not anything used it.
		return true;
	}

	private boolean handleMapTouch(final org.anddev.andengine.d.d.b pScene, org.anddev.andengine.f.a.a_2 pSceneTouchEvent) {
		boolean response = false;
		try {
			// Taps only count in state 0 while the tap gate is set. Tiles 225 and 245 skip the
			// train-selection pass and go straight to updateTile.
			if (mGame.touchEnabled && pScene != null && pSceneTouchEvent != null && mGame.state == 0) {
				if (pSceneTouchEvent.g()) {

					// Converts the touch into scene coordinates before picking the object-layer
					// tile.
					float[] scenePos = pScene.a(pSceneTouchEvent.b(), pSceneTouchEvent.c(), mTouchArray);
					org.anddev.andengine.d.a.a.a.l o = mMap.getObjectLayer().a_(scenePos[0], scenePos[1]);
					if ((o == null)) {
						return response;
					}

					if ((o.a() != 225) && (o.a() != 245)) {
						// A tap on a cell held by any train group is ignored so track under a
						// train cannot change.
						for (int i = 0; i < mMap.getTrainCount(); i++) {
							if (mTrainGroups[i].containsCell(o))
								return response;
						}
					}
					response = mMap.updateTile(o);
				}
			}
		} catch (NullPointerException e) {
			// A null pointer anywhere in the tap path is treated as an ignored tap.
			return false;
		}
		return response;
	}

	@Override
	public void onPause() {
		super.onPause();

		// Going to the background opens the pause menu.
		this.stopGame();
		// After a round has ended (state 2) the scene stays live: Restart there does not unpause it.
		if (this.mScene != null && this.mGame.state != 2)
			this.mScene.b(true);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the buffers, font and scene only when the activity is really finishing, not
		// when Android destroys it to recreate it.
		if (this.isFinishing()) {
			c_3.h().b(new org.anddev.andengine.g.c.a_2[] { mMainBuffer });
			c_3.i().a();
			mMainBuffer.h();
			mScene.k();
			mScene.w();
			mScene.m();

			if (mGame != null) {
				// The crossing sound lives on the singleton, so it is cleared here or it would
				// outlast this activity.
				mGame.clearCrossing();
			}
		}
	}

	@Override
	protected void e() {
		// Stacks the game surface and a banner in one FrameLayout; the banner is added second, so
		// it draws above the game at the top left.
		FrameLayout frameLayout = new FrameLayout(this);

		FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);

		mAdView = new AdView(this);
		mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		mAdView.setAdSize(AdSize.BANNER);
		mAdView.refreshDrawableState();
		mAdView.setVisibility(AdView.VISIBLE);
		FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);

		AdRequest request = new AdRequest.Builder().build();
		mAdView.loadAd(request);

		// The game view is created and given the engine before it is added to the layout.
		this.d = new org.anddev.andengine.g.f.i(this);
		this.d.a(this.c_3);

		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) super.l());

		// The surface keeps the layout size the base class provides.
		frameLayout.addView(this.d, surfaceViewLayoutParams);
		frameLayout.addView(mAdView, adViewLayoutParams);

		this.setContentView(frameLayout, frameLayoutLayoutParams);

	}

	@Override
	public void a(org.anddev.andengine.f.a.b.b pScollDetector, org.anddev.andengine.f.a.a_2 pTouchEvent, float pDistanceX,
			float pDistanceY) {
		final float zoomFactor = mCamera.s();
		// Dividing by the camera factor keeps a drag in step with the finger; 100 pixels at factor
		// 2 moves 50 scene units, against the drag.
		mCamera.b(-pDistanceX / zoomFactor, -pDistanceY / zoomFactor);
	}

	@Override
	public void a(org.anddev.andengine.e.a.a.b.a pPinchZoomDetector, org.anddev.andengine.f.a.a_2 pSceneTouchEvent) {
		// Map taps are turned off for the whole pinch, and the factor at its start becomes the
		// base.
		mGame.touchEnabled = false;
		mZoomBaseFactor = mCamera.s();
		mScene.b(true);
	}

	@Override
	public void a(org.anddev.andengine.e.a.a.b.a pPinchZoomDetector, org.anddev.andengine.f.a.a_2 pTouchEvent,
			float pZoomFactor) {
		// The result is held between mMaxZoom and twice the UI scale; base 1 and gesture 3 at
		// scale 1 give min(3, 2) = 2.
		this.mCamera.b(Math.min(Math.max(mMaxZoom, mZoomBaseFactor * pZoomFactor), 2 * mUIScale));
	}

	@Override
	public void b(org.anddev.andengine.e.a.a.b.a pPinchZoomDetector, org.anddev.andengine.f.a.a_2 pTouchEvent,
			float pZoomFactor) {
		// Ending the pinch turns taps back on and passes 1000 to the camera again.
		mGame.touchEnabled = true;
		mCamera.c(1000.0F, 1000.0F);
		mScene.b(false);
	}

	@Override
	public void onBackPressed() {
		// Back ends the activity directly rather than opening the pause menu.
		finish();
	}

	/**
	 * Nothing is needed when a movement starts; all work happens when it ends.
	 */
	public void b(org.anddev.andengine.h.a.e pUpdateHandler, c_2 pItem) {
	}

	private void createFpsCounter() {
		// The counter is only built when the "showFPS" preference is on, and it must run after
		// mHUD exists because the text is added to it.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("showFPS", false)) {
			final org.anddev.andengine.d.h.a fpsCounter = new org.anddev.andengine.d.h.a();
			org.anddev.andengine.c.b.b.b handler;
			// The text sits 160 in from the right and 40 up from the bottom of the camera's size.
			org.anddev.andengine.d.g.a fpsCounterText = new org.anddev.andengine.d.g.a(mCamera.g() - 160.0F,
					mCamera.h() - 40.0F, mTileMapFont, "[FPS: ]", 10);
			// A repeating 1.0 timer refreshes the text through FpsCounterUpdater.
			handler = new org.anddev.andengine.c.b.b.b(1.0F, true, new FpsCounterUpdater(this, fpsCounterText, fpsCounter));
			c_3.a(fpsCounter);
			mScene.a(handler);
			mHUD.b(fpsCounterText);
		}
	}

	@Override
	public void a(org.anddev.andengine.d.f.a explosion) {
		explosion.a(false);
		// The wreck is placed 20 up and left of the explosion, which is itself 10 up and left of
		// the blocker.
		IntersectionPoint crashPoint = new IntersectionPoint((int) explosion.d() - 20, (int) explosion.e() - 20, 0);
		// The vehicle key is the two coordinates joined as text, so each crash position gives its
		// own key.
		mGame.vehicles.addVehicle("" + explosion.d() + explosion.e(), crashPoint);
	}

	/**
	 * Long toast, used for asset and definition loading errors.
	 */
	void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
}
