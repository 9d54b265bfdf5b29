/* Stand-in for the game engine (own code written from the project's callers): the curve move modifier. */
package org.anddev.andengine.d.b;

import org.anddev.andengine.d.c_2;
import org.anddev.andengine.h.a.a.EaseFunction;

/** Quadratic Bezier move from (x1, y1) through control point (x2, y2) to (x3, y3), with easing. */
public class i extends TimedEntityModifier {
	private final float x1;
	private final float y1;
	private final float x2;
	private final float y2;
	private final float x3;
	private final float y3;
	private final EaseFunction easing;

	public i(float duration, float x1, float y1, float x2, float y2, float x3, float y3, EaseFunction easing) {
		super(duration, null);
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.x3 = x3;
		this.y3 = y3;
		this.easing = easing;
	}

	/** Remove when finished. */
	public void a(boolean removeWhenFinished) {
		setRemovedWhenFinished(removeWhenFinished);
	}

	@Override
	protected void applyProgress(float progress, c_2 item) {
		float t = easing != null ? easing.ease(progress) : progress;
		float u = 1 - t;
		item.a(u * u * x1 + 2 * u * t * x2 + t * t * x3, u * u * y1 + 2 * u * t * y2 + t * t * y3);
	}
}
