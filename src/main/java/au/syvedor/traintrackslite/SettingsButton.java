/*
 * Sprite button on the menu that opens SettingsActivity. When a touch event's g() is true, it
 * calls a(0) on itself and on the menu's help button, calls exitPlayMode and starts the activity.
 * When f() is true it calls a(1) instead. Every touch returns true.
 */
package au.syvedor.traintrackslite;

import android.content.Intent;

import org.anddev.andengine.f.a.a_2;

class SettingsButton extends org.anddev.andengine.d.f.e {
	final MenuActivity menu;
	
	SettingsButton(MenuActivity aMenu, float pX, float pY,
			org.anddev.andengine.g.c.d.d pTextureRegion) {
		super(pX, pY, pTextureRegion);
		menu = aMenu;
		
	}
	 @Override
	 public boolean a(a_2 aTouchEvent, float aTouchAreaLocalX, float pTouchAreaLocalY){
	    	if (aTouchEvent.g()){
	    		a(0);
	    		menu.helpButton.a(0);
	    		menu.exitPlayMode();
	    		
				Intent intent;
				
				intent = new Intent(menu.getApplicationContext(), SettingsActivity.class);
			
				menu.startActivity(intent);
				
	    	}
	    	else if (aTouchEvent.f()){
	    		a(1);
	    	}
	    	return true;
	}
}
