/*
 * Repeating timer callback that counts ticks. Each time the count reaches interval, it resets the
 * count and, in state 0, calls updateAll on the traffic manager. The interval is a multiple of
 * mDif chosen from the current score, against thresholds fixed at construction.
 */
package au.syvedor.traintrackslite;

/**
 * Spawns a passenger every interval ticks. The interval shrinks as the score passes 25, 50 and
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
		// Starts at the slowest rate. For example, mDif 5 gives 20 ticks between updates.
		this.interval = startHandler.activity.mDif * 4;
		this.ticks = 0;
		// Thresholds scale with blockCount when the timer is built: 3 blocks give 75, 150 and 300.
		// A later change in blockCount is not picked up.
		this.lowThreshold = startHandler.activity.mTrafficManager.blockCount() * 25;
		this.midThreshold = startHandler.activity.mTrafficManager.blockCount() * 50;
		this.highThreshold = startHandler.activity.mTrafficManager.blockCount() * 100;
	}

	@Override
	public void a(org.anddev.andengine.c.b.b.b pTimerHandler) {
		this.ticks ++;
		// Score 0 restores mDif*4. A score from 1 to lowThreshold matches no branch, so interval
		// keeps its previous value.
		if (startHandler.activity.mGame.score == 0) {
			this.interval = startHandler.activity.mDif * 4;
		}
		else if (startHandler.activity.mGame.score > lowThreshold && startHandler.activity.mGame.score <= midThreshold) {
			this.interval = startHandler.activity.mDif * 3;
		} 
		else if (startHandler.activity.mGame.score > midThreshold && startHandler.activity.mGame.score <= highThreshold) {
			this.interval = startHandler.activity.mDif * 2;
		} 
		else if (startHandler.activity.mGame.score > highThreshold) {
			this.interval = startHandler.activity.mDif * 1;
		}

		// The >= test makes a shrunken interval fire on the next tick when ticks already exceeds
		// it. ticks is also reset outside state 0, so an update due at that moment is dropped
		// rather than delayed.
		if (this.ticks >= this.interval) {
			this.ticks = 0;
			if (startHandler.activity.mGame.state == 0) {
				startHandler.activity.mTrafficManager.updateAll();
			}
		}
	}
}
