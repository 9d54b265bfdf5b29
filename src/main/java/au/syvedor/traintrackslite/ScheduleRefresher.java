package au.syvedor.traintrackslite;

class ScheduleRefresher implements org.anddev.andengine.c.b.b.a {
	final StartSequenceHandler startHandler;
	
	ScheduleRefresher(StartSequenceHandler startHandler) {
		this.startHandler = startHandler;
	}

	@Override
	public void a(org.anddev.andengine.c.b.b.b pTimerHandler) {
		// Every group releases its tag before passengers are reassigned. Nothing happens unless
		// state is 0.
		if (startHandler.activity.gameState.state == 0) {
			for (int t = 0; t < startHandler.activity.trainGroups.length; t++) {
				startHandler.activity.trainGroups[t].releaseTag(startHandler.activity.gameMode);
			}
			startHandler.activity.trafficController.assignPassengers(startHandler.activity.trainGroups);
		}
	}
}
