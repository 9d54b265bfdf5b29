package au.syvedor.traintrackslite;

import org.anddev.andengine.f.a.a_2;

/**
 * The LoopStartButton.
 */
class LoopStartButton extends org.anddev.andengine.d.f.a {

	/** The activity. */
	final BuildActivity activity;

	/**
	 * Instantiates a new LoopStartButton.
	 *
	 * @param currentActivity the current activity
	 * @param pX the x coordinate
	 * @param pY the y coordinate
	 * @param pWidth the width
	 * @param pHeight the height
	 * @param pTextureRegion the texture region
	 */
	LoopStartButton(BuildActivity currentActivity, final float pX,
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
			// u() must hold a String with an int, or parseInt throws. The value becomes
			// vehicleIndex.
			String vehicleIndexText = (String) this.u();
			int vehicleIndex = Integer.parseInt(vehicleIndexText);
			activity.trafficIndex = vehicleIndex;
			// Offsets are 5 and 5. Then touchMode 4 is set, and a toast asks for the loop start.
			activity.selectionBox.a(d()-5,e()-5);
			activity.selectionBox.a(true);
			activity.touchMode = 4;
			activity.showToast("Select the start of the traffic loop.");
		}
		return true;
	}

}
