/*
 * Callback that sets the game state to 3. It then passes the scene an org.anddev.andengine.c.b.b.b
 * built with 1.0F, false and a PlayFadeListener, whose callback sets the state back to 0 and
 * clears mDone.
 */
package au.syvedor.traintrackslite;

class PlayTransitionListener implements org.anddev.andengine.c.b.b.a {
	final PlayActivity activity;
	
	PlayTransitionListener(PlayActivity activityRef) {
		activity = activityRef;
	}
	
	@Override
	public void a(org.anddev.andengine.c.b.b.b timer)
	{
		activity.mGame.state = 3;
		activity.mScene.a(new org.anddev.andengine.c.b.b.b(1.0F, false, new PlayFadeListener(this)));
	}
}
