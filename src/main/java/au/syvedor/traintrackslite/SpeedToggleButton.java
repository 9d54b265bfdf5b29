/*
 * Touch handler for the speed button. Only in state 0 does a g() event switch between frame 0 with
 * mTimeScale equal to mSpeed and frame 1 with mTimeScale at half mSpeed.
 */
package au.syvedor.traintrackslite;

import org.anddev.andengine.f.a.a_2;

class SpeedToggleButton extends org.anddev.andengine.d.f.a {
	final PlayActivity activity;

	SpeedToggleButton(PlayActivity activity, float pX, float pY, float pWidth, float pHeight, org.anddev.andengine.g.c.d.d pTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTextureRegion);
		this.activity = activity;
	}

	@Override
	public boolean a(a_2 pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (activity.mGame.state == 0) {
			if (pSceneTouchEvent.g()) {
				// Frame 1 with half mSpeed matches what StartSequenceHandler sets when
				// mFastForward is on.
				if (H() == 1) {
					a(0);
					activity.mTimeScale = activity.mSpeed;
				} else {
					a(1);
					activity.mTimeScale = activity.mSpeed / 2f;
				}
			}
			// Other events in state 0 are consumed without a change. Outside state 0 the method
			// returns false, so the touch is not consumed.
			return true;
		}

		return false;
	}
}
