/*
 * Play-screen button that starts the game over and resumes it. It claims every event, calling a(1)
 * on f() and a(0) after the restart on g().
 */
package au.syvedor.traintrackslite;

import org.anddev.andengine.d.c_2;
import org.anddev.andengine.f.a.a_2;

class RestartButton extends org.anddev.andengine.d.f.a {
	final PlayActivity activity;

	RestartButton(PlayActivity activity, float pX, float pY, float pWidth, float pHeight, org.anddev.andengine.g.c.d.d pTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTextureRegion);
		this.activity = activity;
	}

	@Override
	public boolean a(a_2 pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (pSceneTouchEvent.g()) {
			// State 2 is set before startGame() runs. ResumeButton takes its startGame() path only
			// in state 2.
			activity.mGame.state = 2;
			activity.startGame();
			activity.mScene.b(false);
			activity.resumeGame();
			a(0);
			// The null is cast to c_2 so the call resolves to the a overload taking that type.
			activity.mGame.camera.a((c_2) null);
		} else {
			if (pSceneTouchEvent.f()) {
				a(1);
			}
		}

		return true;
	}
}
