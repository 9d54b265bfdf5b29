package au.syvedor.traintrackslite;

import org.anddev.andengine.f.a.a_2;

/**
 * The ExitButton, initiates the dialog box.
 *
 */
class ExitButton extends org.anddev.andengine.d.f.a {

	/** The activity. */
	final BuildActivity activity;

	/**
	 * Instantiates a new ExitButton.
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
	ExitButton(BuildActivity currentActivity,final float pX, final float pY,
			float pWidth, float pHeight,
			org.anddev.andengine.g.c.d.d pTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTextureRegion);
		activity = currentActivity;
	}

	/* (non-Javadoc)
	 * @see org.anddev.andengine.d.f.a#a(org.anddev.andengine.f.a.a_2, float, float)
	 */
	@Override
	public boolean a(a_2 pSceneTouchEvent, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		if (pSceneTouchEvent.g()) {
			this.a(0);
			activity.hideToolsPanel();
			// An unmodified map finishes the activity at once. A modified map opens dialog 3
			// instead, and the activity stays open.
			if (activity.mapModified){
				activity.showDialog(BuildActivity.EXIT_DIALOG);
			} else {
				activity.finish();
			}
		} else if (pSceneTouchEvent.f()) {
			this.a(1);
		}
		return true;
	}

}
