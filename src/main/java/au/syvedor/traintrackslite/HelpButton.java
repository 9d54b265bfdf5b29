package au.syvedor.traintrackslite;

import org.anddev.andengine.f.a.a_2;

/**
 * The Class HelpButton.
 *
 */
class HelpButton extends org.anddev.andengine.d.f.a {

	/** The activity. */
	final BuildActivity activity;

	/**
	 * Instantiates a new HelpButton.
	 * 
	 * @param currentActivity
	 *            the current activity
	 * @param pX
	 *            the x coordinate
	 * @param pY
	 *            the y coordinate
	 * @param pWidth
	 *            the width
	 * @param pHeight
	 *            the height
	 * @param pTextureRegion
	 *            the texture region
	 */
	HelpButton(BuildActivity currentActivity, final float pX,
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
		// Unlike the other buttons, this one never calls a(0), a(1) or hideToolsPanel. Only g()
		// opens dialog 4, yet every event returns true.
		if (pSceneTouchEvent.g()) {
			activity.showDialog(BuildActivity.HELP_DIALOG);
		}

		return true;
	}
}
