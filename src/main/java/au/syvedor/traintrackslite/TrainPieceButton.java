/*
 * Editor list sprite for a train type. On g() its u() string becomes BuildActivity.trainIndex, the
 * shared selectionBox moves onto it and touchMode becomes 3, so later map taps place cars.
 * EditorDrawTest selects "4", and the cars then placed are saved with a leading 4.
 */
package au.syvedor.traintrackslite;

import org.anddev.andengine.f.a.a_2;

/**
 * A train in the editor's train list: a touch selects its index.
 */
class TrainPieceButton extends org.anddev.andengine.d.f.a {
	
	/** The activity. */
	final BuildActivity activity;

	/**
	 * Instantiates a new TrainPieceButton.
	 *
	 * @param currentActivity the current activity
	 * @param pX the x coordinate
	 * @param pY the y coordinate
	 * @param pWidth the width
	 * @param pHeight the height
	 * @param pTextureRegion the texture region
	 */
	TrainPieceButton(BuildActivity currentActivity, final float pX,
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
			// u() must hold a String with an int, or parseInt throws. The value goes to
			// trainIndex, not currentState.
			String trainIndexText = (String) this.u();
			int trainIndex = Integer.parseInt(trainIndexText);
			activity.trainIndex = trainIndex;
			// The offsets here are 5 and 10, not the 1 and 1 used by PieceButton. touchMode
			// 3 is set last.
			activity.selectionBox.a(d()-5,e()-10);
			activity.selectionBox.a(true);
			activity.touchMode = 3;
		}
		// Every event is claimed, even when g() is false.
		return true;
	}
}
