package au.syvedor.traintrackslite;

import org.anddev.andengine.f.a.a_2;

/**
 * The ModeOneButton switches between the road and tree tools.
 */
class ModeOneButton extends org.anddev.andengine.d.f.a {

	// Provide a link to the activity
	/** The activity. */
	final BuildActivity activity;

	/**
	 * Instantiates a new ModeOneButton.
	 *
	 * @param currentActivity the current activity
	 * @param pX the x coordinate
	 * @param pY the y coordinate
	 * @param pWidth the width of the button
	 * @param pHeight the height of the button
	 * @param pTextureRegion the texture region
	 */
	ModeOneButton(BuildActivity currentActivity, final float pX,
			final float pY, float pWidth, float pHeight,
			org.anddev.andengine.g.c.d.d pTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTextureRegion);
		activity = currentActivity;
	}

	/* (non-Javadoc)
	 * @see org.anddev.andengine.d.f.a#a(org.anddev.andengine.f.a.a_2, float, float)
	 */
	@Override
	public boolean a(a_2 pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (pSceneTouchEvent.g()) {
			// For this button switch between Road Tool and Tree Tool
			if (H() == 1) {
				// Move to Road Mode and apply current tool
				activity.setRoadMode();
				// In the road branch, setRoadMode runs before selectHudButton(1, 2). In the tree branch,
				// selectHudButton(1) runs before openTrackPieces. This button sets currentState 999, where
				// ModeTwoButton sets 998.
				activity.selectHudButton(1, 2);
				activity.currentState = 999;
				activity.touchMode = 1;
			} else if (H() == 2) {
				// Move to Track Mode
				activity.selectHudButton(1);
				activity.openTrackPieces();
				// touchMode is left unchanged in this branch, unlike the road branches, which set
				// it to 1.
				activity.currentState = 220;
			} else {
				// First time, Default Mode one setting
				activity.setRoadMode();
				activity.selectHudButton(1, 2);
				activity.currentState = 999;
				activity.touchMode = 1;
			}
		}
		return true;
	}
}
