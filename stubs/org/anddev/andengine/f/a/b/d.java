/* Stand-in for the game engine (own code written from the project's callers): the surface scroll detector. */
package org.anddev.andengine.f.a.b;

/** Surface scroll detector: measures in raw surface pixels (the MotionEvent's x, y), not scene coordinates. */
public class d extends b {
	public d(c listener) {
		super(listener);
	}

	@Override
	protected float eventX(org.anddev.andengine.f.a.a_2 event) {
		return event.i().getX();
	}

	@Override
	protected float eventY(org.anddev.andengine.f.a.a_2 event) {
		return event.i().getY();
	}
}
