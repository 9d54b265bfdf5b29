/* Stand-in for the game engine (own code written from the project's callers): the pinch-zoom detector. */
package org.anddev.andengine.e.a.a.b;

import android.view.MotionEvent;

/**
 * Pinch-zoom detector, fed the scene's touch events; it reads the pointers of the raw MotionEvent.
 * A second finger down starts a pinch, moves report the current finger distance divided by the
 * starting one, and a finger up finishes it.
 */
public class a {
	private final b listener;
	private boolean pinching;
	private float startDistance;
	private float zoomFactor = 1f;

	public a(b listener) throws org.anddev.andengine.e.a.a.c.a {
		// Never throws here; AndEngine's detector throws the multi-touch exception where
		// multitouch is unsupported.
		this.listener = listener;
	}

	/** Feeds an event; true while a pinch is in progress. */
	public boolean b(org.anddev.andengine.f.a.a_2 event) {
		MotionEvent motionEvent = event.i();
		switch (motionEvent.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			if (!pinching && motionEvent.getPointerCount() >= 2) {
				startDistance = fingerDistance(motionEvent);
				zoomFactor = 1f;
				pinching = true;
				listener.a(this, event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (pinching && motionEvent.getPointerCount() >= 2) {
				zoomFactor = fingerDistance(motionEvent) / startDistance;
				listener.a(this, event, zoomFactor);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pinching) {
				pinching = false;
				listener.b(this, event, zoomFactor);
			}
			break;
		default:
			break;
		}
		return pinching;
	}

	/** Is a pinch in progress. */
	public boolean a() {
		return pinching;
	}

	private static float fingerDistance(MotionEvent motionEvent) {
		float dx = motionEvent.getX(0) - motionEvent.getX(1);
		float dy = motionEvent.getY(0) - motionEvent.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
