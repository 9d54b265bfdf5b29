package au.syvedor.traintrackslite;

import android.content.Intent;

import org.anddev.andengine.f.a.a_2;

/**
 * The PlayButton initiates the PlayActivity
 *
 */
class PlayButton extends org.anddev.andengine.d.f.a {

	/** The activity. */
	final BuildActivity activity;

	/**
	 * Instantiates a new play button.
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
	PlayButton(BuildActivity currentActivity, final float pX, final float pY,
			float pWidth, float pHeight,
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
			this.a(0);
			activity.hideToolsPanel();
			// If mapName is empty, nothing is saved and PlayActivity is not started.
			// Otherwise the save runs before startActivity, and the name is passed under
			// "mapName".
			if (activity.mapName.length() != 0) {
				activity.saveMapFile(false);
				Intent intent = new Intent(activity.getApplicationContext(), PlayActivity.class);
				intent.putExtra("mapName", activity.mapName);
				activity.startActivity(intent);
			}
		} else if (pSceneTouchEvent.f()) {
			this.a(1);
		}
		// Every event returns true, so this button always claims the touch.
		return true;
	}

}
