package au.syvedor.traintrackslite;

import org.anddev.andengine.f.a.a_2;

/**
 * The DecrementButton.
 */
class DecrementButton extends org.anddev.andengine.d.f.a {

	/** The activity. */
	final BuildActivity activity;

	/**
	 * Instantiates a new DecrementButton.
	 *
	 * @param currentActivity the current activity
	 * @param pX the x coordinate
	 * @param pY the y coordinate
	 * @param pWidth the width
	 * @param pHeight the height
	 * @param pTextureRegion the texture region
	 */
	DecrementButton(BuildActivity currentActivity, final float pX,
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
			this.a(0);
			// pieceScroll has no bound here, so repeated presses keep lowering it, even below
			// zero. layoutPieceList runs after the change.
			activity.pieceScroll = activity.pieceScroll - 1;
			activity.selectionBox.a(false);
			activity.layoutPieceList();
		} else if (pSceneTouchEvent.f()) {
			this.a(1);
		}
		return true;
	}
}
