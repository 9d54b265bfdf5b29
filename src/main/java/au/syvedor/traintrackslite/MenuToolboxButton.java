/*
 * Menu sprite for build mode that mirrors MenuMoreButton's play-mode toggle with its own H() test.
 * Unlike MenuPlayButton, it makes no exitPlayMode call before entering build mode.
 */
package au.syvedor.traintrackslite;

import org.anddev.andengine.f.a.a_2;

class MenuToolboxButton extends org.anddev.andengine.d.f.e {
	final MenuActivity menu;
	  
	
	
	 MenuToolboxButton(MenuActivity aMenu, float pX, float pY,
			org.anddev.andengine.g.c.d.d pTextureRegion) {
		super(pX, pY, pTextureRegion);
		menu = aMenu;
		
		
	}
	 
	 @Override
	 public boolean a(a_2 aTouchEvent, float aTouchAreaLocalX, float pTouchAreaLocalY){
	    	if (aTouchEvent.g()){
				// H() zero enters build mode, anything else exits; all touches are consumed, only
				// g() ones act.
				if (H() == 0) {
					menu.enterBuildMode();
				} else	{
					menu.exitBuildMode();
				}
	    	}
	        return true;
	    }
}
