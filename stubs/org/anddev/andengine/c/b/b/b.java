/* Stand-in for the game engine (own code written from the project's callers): the timer. */
package org.anddev.andengine.c.b.b;

/** Timer: calls its callback once the interval has passed; a repeating one again every interval. */
public class b implements org.anddev.andengine.c.b.a_2 {
	private final float intervalSeconds;
	private final boolean repeating;
	private final a callback;
	private float elapsedSeconds;
	private boolean fired;

	public b(float intervalSeconds, boolean repeating, a callback) {
		this.intervalSeconds = intervalSeconds;
		this.repeating = repeating;
		this.callback = callback;
	}

	/** Reset. */
	@Override
	public void a() {
		elapsedSeconds = 0;
		fired = false;
	}

	@Override
	public void a(float secondsElapsed) {
		if (fired && !repeating) {
			return;
		}
		elapsedSeconds += secondsElapsed;
		if (elapsedSeconds >= intervalSeconds) {
			fired = true;
			if (repeating) {
				elapsedSeconds -= intervalSeconds;
			}
			callback.a(this);
		}
	}
}
