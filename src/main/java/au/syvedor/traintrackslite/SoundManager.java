/*
 * Process-wide singleton that holds objects shared between map instances and the game's sound
 * effects. The effect fields stay null until loadSounds fills them, so each method that uses an
 * effect checks for null first. loadSounds reads the engine, so setEngine must be called before
 * it. The looping crossing sound is counted by crossingStarted and crossingEnded, so overlapping
 * crossings start it once and stop it only after the last one ends.
 */
package au.syvedor.traintrackslite;

import android.content.Context;

import java.io.IOException;

import org.anddev.andengine.c.a_2;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class SoundManager {
	
	private SoundManager() {
    }

    private static SoundManager instance = null;
    
    /**
     * isReused is false only on the call that creates the instance, and true on every later call.
     */
    public static SoundManager getInstance() {
    	if (instance == null) {
    		instance = new SoundManager();
    		instance.isReused = false;
    	}
    	else
    		instance.isReused = true;
    	return instance;
    }
    public boolean animateTrains;
    public boolean touchEnabled = true;
    
    // Items shared between map instances
    public a_2 engine; 
    public org.anddev.andengine.c.a.c camera;
    public VehicleManager vehicles;
	
	public TrackMap trains;
	public org.anddev.andengine.d.d.b scene;
    public int state; // preview, play, stopped etc for the saved game info
    public int score;
    public boolean isReused;
    public BaseGameActivity activity;
    	    
	// Sound management
	public float volume;
	public boolean sfxEnabled;
	public int crossingCount;

	public org.anddev.andengine.a.b.a horn = null;
	public org.anddev.andengine.a.b.a whistle = null;	
	public org.anddev.andengine.a.b.a money = null;
	public org.anddev.andengine.a.b.a scream = null;
	public org.anddev.andengine.a.b.a explosion = null;
	public org.anddev.andengine.a.b.a carHorn = null;
	// this one is a streaming one - used for crossing sound
	public org.anddev.andengine.a.a.a crossing = null;
	public org.anddev.andengine.a.b.a click = null;
	
	public void setEngine(a_2 aEngine){
		engine = aEngine;
	}
	// 0 - 100, rescaled to 0 - 1
	public void setVolume(float volPercent){
		// Example: 80 becomes 0.8. Horn, scream, explosion, whistle and click get 0.8, money gets
		// 0.4, and crossing and carHorn get 0.2.
		volume = volPercent / 100;
		if (horn != null)
			horn.a(volume); 
		if (money != null)
			money.a(volume*0.5f); 
		if (scream != null)
			scream.a(volume);
		if (explosion != null)
			explosion.a(volume);
		if (crossing != null){
			crossingCount = 0;
			// If the crossing sound throws IllegalStateException, it is set to null so later
			// crossing calls skip it. The count is reset in either case.
			try {
				crossing.a(volume*0.25f);
			}
			catch (IllegalStateException e){
				crossing = null;
			}
		}
		if (whistle != null)
			whistle.a(volume); 
		if (click != null)
			click.a(volume);
		if (carHorn != null)
			carHorn.a(volume*0.25f); 
	}
	public void playClick(){
		if ((sfxEnabled) && (click != null)){
			click.f();
		}
	}
	public void resetCrossing(){
		if (crossing != null){
			crossingCount = 0;
		}
	}
	public void crossingStarted(){		
		// Only the change from 0 to 1 plays the loop. Two overlapping crossings bring the count to
		// 2, but the loop plays only once.
		crossingCount++;
		if (crossingCount == 1)
			if ((sfxEnabled) && (crossing != null)){
				crossing.f();
			}
	}
	public void crossingEnded(){
		crossingCount--;
		// The clamp at zero keeps an extra end call from driving the count negative, which would
		// delay the next start.
		if (crossingCount <= 0){
			crossingCount = 0;
			if ((sfxEnabled) && (crossing != null)){
				crossing.g();
			}
		}
	}
		
	public void clearCrossing(){

		crossingCount = 0;	
	}
		
	/**
	 * An IOException from any load outside the crossing block skips the remaining loads and clears
	 * sfxEnabled. Fields not reached keep their earlier values.
	 */
	public void loadSounds(Context context, boolean loadClick){
		
  		org.anddev.andengine.a.b.b.a("mfx/");  		
  		org.anddev.andengine.a.a.b.a("mfx/");

  		try {
  		horn = org.anddev.andengine.a.b.b.a
	    		(engine.f(), context, "Horn.wav");
  		whistle = org.anddev.andengine.a.b.b.a
	    		(engine.f(), context, "Whistle.wav");
  		money = org.anddev.andengine.a.b.b.a
	    		(engine.f(), context, "Money.wav");
  		money.a(0.5f);
  		scream = org.anddev.andengine.a.b.b.a
	    		(engine.f(), context, "Scream.wav");
  		explosion = org.anddev.andengine.a.b.b.a
	    		(engine.f(), context, "explode.wav");

  		carHorn = org.anddev.andengine.a.b.b.a
	    		(engine.f(), context, "Carhorn.wav");
  		
  		carHorn.a(0.25f);
  		
  		// looping streaming sound, loaded twice before giving up
  		try {
	  		crossing = org.anddev.andengine.a.a.b.a
		    		(engine.g(), context, "Crossing.wav");
	  		crossing.a(true); // crossing sound is a repeater
	  		crossing.a(0.25f); 
			crossingCount = 0;
  		}
  		catch (IllegalStateException e){
			try {
  				crossing = org.anddev.andengine.a.a.b.a
		    		(engine.g(), context, "Crossing.wav");
  				crossing.a(true); // crossing sound is a repeater
  				crossing.a(0.25f); 
				crossingCount = 0;
			}
			catch (IllegalStateException e1){
   				crossing = null;
   				crossingCount = 0;
			}
  		}
  		
  		// Without loadClick, click stays as it was, so playClick does nothing if it is still null.
  		if (loadClick)
  			click = org.anddev.andengine.a.b.b.a
	    		(engine.f(), context, "Click.wav");
		}
		catch (IOException e){
			sfxEnabled = false;
		}
  		
	}	
	
	  	
}
