package au.syvedor.traintrackslite;

import org.anddev.andengine.f.a.a_2;

class PlayPauseButton extends org.anddev.andengine.d.f.a {
	final PlayActivity activity;

	PlayPauseButton(PlayActivity activity, float pX, float pY, float pWidth, float pHeight, org.anddev.andengine.g.c.d.d pTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTextureRegion);
		this.activity = activity;
	}

	@Override
	public boolean a(a_2 pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Outside state 0 the touch is not consumed. On g(), mScene.b(true) follows stopGame(); on
		// f(), only a(1) runs.
		if (activity.mGame.state == 0) {
			if (pSceneTouchEvent.g()) {
				a(0);
				activity.stopGame();
				activity.mScene.b(true);
			} else {
				if (pSceneTouchEvent.f()) {
					a(1);
				}
			}
			return true;
		}

		return false;
	}
}
