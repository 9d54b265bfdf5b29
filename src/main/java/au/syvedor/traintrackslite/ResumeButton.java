package au.syvedor.traintrackslite;

import org.anddev.andengine.f.a.a_2;

class ResumeButton extends org.anddev.andengine.d.f.a {
	final PlayActivity activity;

	ResumeButton(PlayActivity activity, float pX, float pY, float pWidth, float pHeight, org.anddev.andengine.g.c.d.d pTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTextureRegion);
		this.activity = activity;
	}

	@Override
	public boolean a(a_2 pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (pSceneTouchEvent.g()) {
			// In state 2 the game is started again; any other state calls mScene.b(false) instead.
			// resumeGame() and a(0) run in both cases.
			if (activity.mGame.state == 2) {
				activity.mGameOverSprite.a(false);
				activity.startGame();
			} else {
				activity.mScene.b(false);
			}
			activity.resumeGame();
			a(0);
		} else {
			if (pSceneTouchEvent.f()) {
				a(1);
			}
		}

		return true;
	}
}
