/*
 * Play-screen button that acts only when event.g() is true and then branches on H(). If H() is 1,
 * it passes null to mCamera.a, sets the game state to 0 and calls a(0). Otherwise it sets the
 * state to 4, calls a(1) and shows a toast asking the player to pick a train.
 */
package au.syvedor.traintrackslite;

import org.anddev.andengine.d.c_2;
import org.anddev.andengine.f.a.a_2;

class PlayFollowButton extends org.anddev.andengine.d.f.a {
	final PlayActivity activity;
	
	PlayFollowButton(PlayActivity activityRef, float x, float y, float width, float height, org.anddev.andengine.g.c.d.d vbo) {
		super(x, y, width, height, vbo);
		activity = activityRef;
	}

	@Override
	public boolean a(a_2 event, float x, float y)
	{
		if (event.g())
		{
			if (H() == 1)
			{
				activity.mCamera.a((c_2) null);
				activity.mGame.state = 0;
				a(0);
			}
			else
			{
				activity.mGame.state = 4;
				a(1);
				activity.showToast("Select a train to follow, touch to exit");
			}
		}
		return true;
	}
}
