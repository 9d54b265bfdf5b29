/*
 * Repeating callback that refreshes the vehicle markers and writes mGame.score into mScoreLabel as
 * plain decimal text, which ScoreSubmitListener later parses back.
 */
package au.syvedor.traintrackslite;

class StatusUpdater implements org.anddev.andengine.c.b.b.a {
	final StartSequenceHandler startHandler;

	StatusUpdater(StartSequenceHandler startHandler) {
		this.startHandler = startHandler;
	}

	@Override
	public void a(org.anddev.andengine.c.b.b.b pTimerHandler) {
		startHandler.activity.mGame.vehicles.updateVehicles();
		startHandler.activity.mScoreLabel.a("" + startHandler.activity.mGame.score);
	}
}
