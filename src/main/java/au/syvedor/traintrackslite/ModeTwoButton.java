package au.syvedor.traintrackslite;

import org.anddev.andengine.f.a.a_2;

/**
 * The ModeTwoButton switches between the track tool and the track mode.
 */
class ModeTwoButton extends org.anddev.andengine.d.f.a {

	// Provide a link to the activity
	/** The activity. */
	final BuildActivity activity;

	/**
	 * Instantiates a new ModeTwoButton.
	 *
	 * @param currentActivity the current activity
	 * @param pX the x coordinate
	 * @param pY the y coordinate
	 * @param pWidth the width of the button
	 * @param pHeight the height of the button
	 * @param pTextureRegion the texture region
	 */
	ModeTwoButton(BuildActivity currentActivity, final float pX,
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
			// Any H() value other than 1 or 2 takes the same path as 1.
			if (H() == 1) {
				// Move to Road Mode and apply current tool
				activity.setRoadMode();
				// In the road branch, setRoadMode runs before selectHudButton(2, 2). In the track branch,
				// selectHudButton(2) runs before openRoadPieces. This button sets currentState 998, where
				// ModeOneButton sets 999.
				activity.selectHudButton(2, 2);
				activity.currentState = 998;
				activity.touchMode = 1;
			} else if (H() == 2) {
				// Move to Tree Mode
				activity.selectHudButton(2);
				activity.openRoadPieces();
				// touchMode is left unchanged in this branch, unlike the road branches, which set
				// it to 1.
				activity.currentState = 220;
			} else {
				// First time, Default Mode one setting
				activity.setRoadMode();
				activity.selectHudButton(2, 2);
				activity.currentState = 998;
				activity.touchMode = 1;
			}
		}

		return true;
	}
}
