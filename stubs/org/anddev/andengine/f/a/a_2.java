/* Stand-in for the game engine (own code written from the project's callers): the touch event. */
package org.anddev.andengine.f.a;

import android.view.MotionEvent;

/** Touch event: x, y in the receiver's coordinates, the action, and the raw MotionEvent. */
public class a_2 {
	private final float x;
	private final float y;
	private final MotionEvent motionEvent;

	public a_2(float x, float y, MotionEvent motionEvent) {
		this.x = x;
		this.y = y;
		this.motionEvent = motionEvent;
	}

	public float b() {
		return x;
	}

	public float c() {
		return y;
	}

	/** Down. */
	public boolean f() {
		return motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN;
	}

	/** Up. */
	public boolean g() {
		return motionEvent.getActionMasked() == MotionEvent.ACTION_UP;
	}

	/** Move. */
	public boolean h() {
		return motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE;
	}

	/** The MotionEvent, in surface pixels. */
	public MotionEvent i() {
		return motionEvent;
	}
}
