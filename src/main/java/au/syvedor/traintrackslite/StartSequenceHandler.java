/*
 * Timer callback that sets up a round after the map loads. It resets crossing state, builds the
 * cloud manager, registers the repeating spawn, schedule, status and boarding timers, builds the
 * HUD, applies fast-forward, hides the loading sprite and enables touch. The timer callbacks it
 * creates reach the activity through this handler's activity field.
 */
package au.syvedor.traintrackslite;

import org.anddev.andengine.d.c_2;

class StartSequenceHandler implements org.anddev.andengine.c.b.b.a {
	final PlayActivity activity;

	StartSequenceHandler(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(org.anddev.andengine.c.b.b.b pTimerHandler) {
		activity.loadMap();
		// If the activity is finishing once loadMap returns, no timers, HUD or touch are set up.
		if (activity.isFinishing())
			return;
		
		activity.mScene.b((c_2) activity.mExplosion);
		activity.mGame.resetCrossing();
		activity.createCloudManager();

		// The spawn and schedule timers are registered only when a traffic manager exists and has
		// more than one block.
		if ((activity.mTrafficManager != null) && (activity.mTrafficManager.blockCount()> 1)) {
			activity.mScene.a(new org.anddev.andengine.c.b.b.b(
					1.0f, true, new SpawnTimer(this)));
			activity.mScene.a(new org.anddev.andengine.c.b.b.b(
					1.0f, true, new ScheduleRefresher(this)));
		}

		// Status updates run every 0.1 on every map, so the score label stays current.
		activity.mScene.a(new org.anddev.andengine.c.b.b.b(
				0.1f, true, new StatusUpdater(this)));
		// The boarding check is registered only when there is at least one train sprite.
		if (activity.mTrainSprites.length> 0) {
			activity.mScene.a(new org.anddev.andengine.c.b.b.b(
					2.0f, true, new StationBoarding(this)));
		}

		activity.createHud();

		// Puts mButtons[0] in frame 1 and halves mTimeScale, the same pair of values
		// SpeedToggleButton sets for frame 1.
		if (activity.mFastForward) {
			activity.mButtons[0].a(1);
			activity.mTimeScale = activity.mSpeed / 2f;
		}

		activity.mLoadingSprite.a(false);
		activity.mLoadingSprite.j();
		activity.applyZoom(100);

		// Touch is enabled only after the HUD and timers exist.
		activity.mGame.touchEnabled = true;

		// When mShowHelp is true, the controller is not read.
		if (activity.mShowHelp || (activity.mGameMode.equals("1") && activity.mTrafficManager.blockCount() > 1)) {
			// A toast has to be shown from the UI thread, so the message is posted rather than
			// shown directly from the timer.
			activity.runOnUiThread(new ShowIntroMessage(this));
		}
	}
}
