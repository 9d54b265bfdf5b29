/*
 * Touch handler for one car sprite of a TrainGroup. It is steered by the touchEnabled flag and the
 * state value in group.resources, which every car of the group reads and which state 4 writes back
 * to 0.
 */
package au.syvedor.traintrackslite;

import org.anddev.andengine.f.a.a_2;

/**
 * The Class TrainCarButton, a touchable train car sprite.
 */
class TrainCarButton extends org.anddev.andengine.d.f.a {

	/** The owning group. */
	final TrainGroup group;

	/**
	 * Instantiates a new train car button.
	 * 
	 * @param pGroup
	 *            the owning group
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
	TrainCarButton(TrainGroup pGroup, final float pX, final float pY, float pWidth, float pHeight,
			org.anddev.andengine.g.c.d.d pTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTextureRegion);
		group = pGroup;
	}

	/* (non-Javadoc)
	 * @see org.anddev.andengine.d.f.a#a(org.anddev.andengine.f.a.a_2, float, float)
	 */
	@Override
	public boolean a(a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Only an enabled controller in mode 0 or mode 4 takes the touch, and only when g() holds.
		// Every other case returns false, so this car does not claim the touch.
		boolean returnVal = false;
		// touchEnabled is checked first, so while it is off even state 4 stays as it is.
		if (group.resources.touchEnabled && pSceneTouchEvent.g()) {
			// The value from u() must be a TrainState, or the cast throws ClassCastException.
			if (group.resources.state == 0) {
				((TrainState) this.u()).group.onTrainDragged(this);
				returnVal = true;
			} else if (group.resources.state == 4) {
				// The mode goes back to 0 right after linking, so each time mode 4 is entered
				// exactly one car gets linked.
				group.resources.camera.a(this);
				// state is reset after the call, so if camera.a throws, the mode stays 4.
				group.resources.state = 0;
				returnVal = true;
			}
		}
		return returnVal;
	}
}
