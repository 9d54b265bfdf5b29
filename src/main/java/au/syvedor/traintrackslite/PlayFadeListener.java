package au.syvedor.traintrackslite;

class PlayFadeListener implements org.anddev.andengine.c.b.b.a {
	final PlayTransitionListener parent;
	
	PlayFadeListener(PlayTransitionListener activityRef) {
		parent = activityRef;
	}
	
	@Override
	public void a(org.anddev.andengine.c.b.b.b timer)
	{
		// Ends the sequence begun in PlayTransitionListener: state 0, finished cleared.
		parent.activity.gameState.state = 0;
		parent.activity.finished = false;
	}
}
