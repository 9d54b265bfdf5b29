/*
 * Repeating timer callback used during play. In state 0 it calls releaseTag on every train group
 * with the current game-mode string, then has the traffic manager move all the groups.
 */
package au.syvedor.traintrackslite;

class ScheduleRefresher implements org.anddev.andengine.c.b.b.a {
	final StartSequenceHandler startHandler;
	
	ScheduleRefresher(StartSequenceHandler startHandler) {
		this.startHandler = startHandler;
	}

	@Override
	public void a(org.anddev.andengine.c.b.b.b pTimerHandler) {
		// In any other state the tick does nothing, so trains neither release passengers nor move
		// while the game is not running.
		if (startHandler.activity.mGame.state == 0) {
			for (int t = 0; t < startHandler.activity.mTrainGroups.length; t++) {
				startHandler.activity.mTrainGroups[t].releaseTag(startHandler.activity.mGameMode);
			}
			startHandler.activity.mTrafficManager.moveTrains(startHandler.activity.mTrainGroups);
		}
	}
}
