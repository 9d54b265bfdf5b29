/*
 * HUD button for opening a saved map. With unsaved changes it shows OPEN_MAP_DIALOG, otherwise
 * LOAD_MAP_DIALOG directly; SaveAndOpenMapListener and DiscardAndOpenMapListener both end by
 * removing OPEN_MAP_DIALOG and showing LOAD_MAP_DIALOG.
 */
package au.syvedor.traintrackslite;

import org.anddev.andengine.f.a.a_2;

/**
 * The OpenMapButton.
 */
class OpenMapButton extends org.anddev.andengine.d.f.a {
	
	/** The activity. */
	final BuildActivity activity;

	/**
	 * Instantiates a new OpenMapButton.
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
	OpenMapButton(BuildActivity currentActivity,final float pX,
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
			// a(0) runs before any dialog work, on every g().
			this.a(0);
			// hideToolsPanel runs before either dialog opens.
			activity.hideToolsPanel();
			// Only LOAD_MAP_DIALOG is removed here, so it is rebuilt on every opening;
			// OPEN_MAP_DIALOG is removed by those two listeners after it has been used.
			activity.removeDialog(BuildActivity.LOAD_MAP_DIALOG);
			// Unsaved changes open dialog 9 instead of dialog 2. Every event returns true, so the
			// touch is always claimed.
			if (activity.mapModified){
				activity.showDialog(BuildActivity.OPEN_MAP_DIALOG);
			} else {
				activity.showDialog(BuildActivity.LOAD_MAP_DIALOG);
			}
		} else if (pSceneTouchEvent.f()) {
			// f() only calls a(1); no dialog work happens then.
			this.a(1);
		}
		return true;
	}
}
