package au.syvedor.traintrackslite;

/**
 * Spawns a passenger every interval ticks. The interval shrinks as elapsedTicks passes 25, 50 and
 * 100 per station.
 */
class SpawnTimer implements org.anddev.andengine.c.b.b.a {
	private int interval;
	private int ticks;
	private int lowThreshold;
	private int midThreshold;
	private int highThreshold;

	final StartSequenceHandler startHandler;
	
	SpawnTimer(StartSequenceHandler startHandler) {
		this.startHandler = startHandler;
		this.interval = startHandler.activity.difficulty * 4;
		this.ticks = 0;
		this.lowThreshold = startHandler.activity.trafficController.getStationCount() * 25;
		this.midThreshold = startHandler.activity.trafficController.getStationCount() * 50;
		this.highThreshold = startHandler.activity.trafficController.getStationCount() * 100;
	}

	@Override
	public void a(org.anddev.andengine.c.b.b.b pTimerHandler) {
		// Example with 3 stations and difficulty 2: interval 8, then 6 past 75, 4 past 150, 2 past
		// 300. From 1 to 75 the last interval is kept.
		this.ticks ++;
		if (startHandler.activity.gameState.elapsedTicks == 0) {
			this.interval = startHandler.activity.difficulty * 4;
		}
		else if (startHandler.activity.gameState.elapsedTicks > lowThreshold && startHandler.activity.gameState.elapsedTicks <= midThreshold) {
			this.interval = startHandler.activity.difficulty * 3;
		} 
		else if (startHandler.activity.gameState.elapsedTicks > midThreshold && startHandler.activity.gameState.elapsedTicks <= highThreshold) {
			this.interval = startHandler.activity.difficulty * 2;
		} 
		else if (startHandler.activity.gameState.elapsedTicks > highThreshold) {
			this.interval = startHandler.activity.difficulty * 1;
		}

		// The counter resets even when state is not 0, so that spawn is skipped rather than
		// deferred.
		if (this.ticks >= this.interval) {
			this.ticks = 0;
			if (startHandler.activity.gameState.state == 0) {
				startHandler.activity.trafficController.spawnPassenger();
			}
		}
	}
}
