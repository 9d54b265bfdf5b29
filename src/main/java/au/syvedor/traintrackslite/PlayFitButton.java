/*
 * Play-screen button that resets the camera zoom through PlayActivity.resetZoom, the play-side
 * counterpart of the editor's FitButton.
 */
package au.syvedor.traintrackslite;

import org.anddev.andengine.f.a.a_2;

class PlayFitButton extends org.anddev.andengine.d.f.a {
	final PlayActivity activity;

	PlayFitButton(PlayActivity activity, float pX, float pY, float pWidth, float pHeight, org.anddev.andengine.g.c.d.d pTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTextureRegion);
		this.activity = activity;
	}

	@Override
	public boolean a(a_2 pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Every touch is consumed whatever the state; on g(), a(1) and a(0) bracket resetZoom().
		if (pSceneTouchEvent.g()) {
			a(1);
			activity.resetZoom();
			a(0);
		} else {
			if (pSceneTouchEvent.f()) {
				a(1);
			}
		}

		return true;
	}
}
