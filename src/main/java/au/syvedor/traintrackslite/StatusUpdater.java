package au.syvedor.traintrackslite;

class StatusUpdater implements org.anddev.andengine.c.b.b.a {
	final StartSequenceHandler startHandler;

	StatusUpdater(StartSequenceHandler startHandler) {
		this.startHandler = startHandler;
	}

	@Override
	public void a(org.anddev.andengine.c.b.b.b pTimerHandler) {
		startHandler.activity.gameState.tileLayer.update();
		// ScoreSubmitListener parses this label with Integer.parseInt, so it must hold digits
		// only.
		startHandler.activity.scoreLabel.a("" + startHandler.activity.gameState.elapsedTicks);
	}
}
