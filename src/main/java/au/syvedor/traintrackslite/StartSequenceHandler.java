package au.syvedor.traintrackslite;

import org.anddev.andengine.d.c_2;

/**
 * Starts play once this callback fires; the game is flagged started only after the handlers and
 * HUD are in place.
 */
class StartSequenceHandler implements org.anddev.andengine.c.b.b.a {
	final PlayActivity activity;

	StartSequenceHandler(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(org.anddev.andengine.c.b.b.b pTimerHandler) {
		activity.loadMap();
		
		activity.engine.b((c_2) activity.explosionEffect);
		activity.gameState.reset();
		activity.createCloudManager();

		// SpawnTimer reads the station count in its constructor, so these two handlers need a
		// non-null controller with more than one station.
		if ((activity.trafficController != null) && (activity.trafficController.getStationCount()> 1)) {
			activity.engine.a(new org.anddev.andengine.c.b.b.b(
					1.0f, true, new SpawnTimer(this)));
			activity.engine.a(new org.anddev.andengine.c.b.b.b(
					1.0f, true, new ScheduleRefresher(this)));
		}

		activity.engine.a(new org.anddev.andengine.c.b.b.b(
				0.1f, true, new StatusUpdater(this)));
		if (activity.trainSprites.length> 0) {
			activity.engine.a(new org.anddev.andengine.c.b.b.b(
					2.0f, true, new StationBoarding(this)));
		}

		activity.createHud();

		// a(1) pairs with half speed, here and in SpeedToggleButton.
		if (activity.fastForward) {
			activity.hudButtons[0].a(1);
			activity.timeScale = activity.speed / 2f;
		}

		activity.loadingSprite.a(false);
		activity.loadingSprite.j();
		activity.applyZoom(100);

		activity.gameState.started = true;

		// When showHelpOnStart is true, the controller is not read.
		if (activity.showHelpOnStart || (activity.gameMode.equals("1") && activity.trafficController.getStationCount() > 1)) {
			activity.runOnUiThread(new ShowIntroMessage(this));
		}
	}
}
