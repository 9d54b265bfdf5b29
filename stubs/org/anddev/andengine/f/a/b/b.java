/* Stand-in for the game engine (own code written from the project's callers): the scroll detector. */
package org.anddev.andengine.f.a.b;

/**
 * Scroll detector: while enabled, each move reports to the listener the distance since the last
 * event; a down starts afresh. This base measures in the event's own coordinates.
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
		float x = eventX(event);
		float y = eventY(event);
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

	protected float eventX(org.anddev.andengine.f.a.a_2 event) {
		return event.b();
	}

	protected float eventY(org.anddev.andengine.f.a.a_2 event) {
		return event.c();
	}
}
