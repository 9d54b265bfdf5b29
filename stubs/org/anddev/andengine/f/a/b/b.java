/* Stand-in for the game engine (own code written from the project's callers): the scroll detector. */
package org.anddev.andengine.f.a.b;

/**
 * Scroll detector: while enabled, each move reports to the listener the distance since the last
 * event; a down starts afresh. It measures in raw surface pixels (the MotionEvent's x, y), not scene
 * coordinates.
 */
public class b {
	private final c listener;
	private boolean enabled = true;
	private float lastX;
	private float lastY;

	public b(c listener) {
		this.listener = listener;
	}

	/** Enabled. */
	public void a(boolean enabled) {
		this.enabled = enabled;
	}

	/** Feeds an event; true when it was used. */
	public boolean b(org.anddev.andengine.f.a.a_2 event) {
		if (!enabled) {
			return false;
		}
		float x = event.i().getX();
		float y = event.i().getY();
		if (event.f()) {
			lastX = x;
			lastY = y;
			return true;
		}
		if (event.h()) {
			float distanceX = x - lastX;
			float distanceY = y - lastY;
			lastX = x;
			lastY = y;
			listener.a(this, event, distanceX, distanceY);
			return true;
		}
		return false;
	}
}
