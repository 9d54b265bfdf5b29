/*
 * Editor list sprite whose u() value is a piece id string. On g() that id becomes
 * BuildActivity.currentState and the shared selectionBox moves onto this sprite. EditorDrawTest
 * picks PieceButton "21", and the next tapped tile then holds 21.
 */
package au.syvedor.traintrackslite;

import org.anddev.andengine.f.a.a_2;

/**
 * A track, road, crossing or junction piece in the editor's piece list: a touch selects its id.
 */
class PieceButton extends org.anddev.andengine.d.f.d {
	
	/** The activity. */
	final BuildActivity activity;

	/**
	 * Instantiates a new PieceButton.
	 *
	 * @param currentActivity the current activity
	 * @param pX the x coordinate
	 * @param pY the y coordinate
	 * @param pTextureRegion the texture region
	 */
	PieceButton(BuildActivity currentActivity, float pX, float pY,
			org.anddev.andengine.g.c.d.b pTextureRegion) {
		super(pX, pY, pTextureRegion);
		activity = currentActivity;
	}

	/* (non-Javadoc)
	 * @see org.anddev.andengine.d.f.d#a(org.anddev.andengine.f.a.a_2, float, float)
	 */
	@Override
	public boolean a(a_2 pSceneTouchEvent,
	    float pTouchAreaLocalX, float pTouchAreaLocalY) {
	  if(pSceneTouchEvent.g()){
		  // u() must hold a String with an int, or parseInt throws. That int becomes currentState
		  // directly.
		  String tileIdText = (String)this.u();
	  			int tileId = Integer.parseInt(tileIdText);
	  			activity.currentState = tileId;
			// The sprite is given this button's d() and e(), each minus 1. TrainPieceButton uses
			// other offsets.
			activity.selectionBox.a(d()-1,e()-1);
			activity.selectionBox.a(true);
	  }
	  // Every event is claimed, even when g() is false, so touches never fall through the list.
	  return true;	    
	}

}
