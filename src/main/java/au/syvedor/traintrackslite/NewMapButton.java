/*
 * HUD button for starting a new map. With unsaved changes it shows NEW_MAP_DIALOG; otherwise it
 * goes straight to CREATE_MAP_DIALOG, which SaveAndNewMapListener and DiscardAndNewMapListener
 * also end by showing.
 */
package au.syvedor.traintrackslite;

import org.anddev.andengine.f.a.a_2;

/**
 * The NewMapButton.
 */
class NewMapButton extends org.anddev.andengine.d.f.a {
	
	/** The activity. */
	final BuildActivity activity;
	
	/**
	 * Instantiates a new NewMapButton.
	 *
	 * @param currentActivity the current activity
	 * @param pX the x coordinate
	 * @param pY the y coordinate
	 * @param pWidth the width
	 * @param pHeight the height
	 * @param pTextureRegion the texture region
	 */
	NewMapButton(BuildActivity currentActivity,final float pX,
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
			// a(0) runs first on every g(), whichever dialog follows.
			this.a(0);
			// hideToolsPanel runs before either dialog opens.
			activity.hideToolsPanel();
			// Both dialogs are removed before either is shown, so whichever one opens is created
			// anew instead of reused from an earlier opening.
			activity.removeDialog(BuildActivity.NEW_MAP_DIALOG);
			activity.removeDialog(BuildActivity.CREATE_MAP_DIALOG);
			// Unsaved changes open dialog 8 instead of dialog 0. Every event returns true.
			if (activity.mapModified){
				activity.showDialog(BuildActivity.NEW_MAP_DIALOG);
			} else {
				activity.showDialog(BuildActivity.CREATE_MAP_DIALOG);
			}
		} else if (pSceneTouchEvent.f()) {
			// f() only calls a(1); no dialog work happens then.
			this.a(1);
		}
		return true;
	}
}
