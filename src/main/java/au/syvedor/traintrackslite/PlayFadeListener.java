package au.syvedor.traintrackslite;

class PlayFadeListener implements org.anddev.andengine.c.b.b.a {
	final PlayTransitionListener parent;
	
	PlayFadeListener(PlayTransitionListener transition) {
		parent = transition;
	}
	
	@Override
	public void a(org.anddev.andengine.c.b.b.b timer)
	{
		// Ends the sequence begun in PlayTransitionListener: state 0, mDone cleared.
		parent.activity.mGame.state = 0;
		parent.activity.mDone = false;
	}
}
