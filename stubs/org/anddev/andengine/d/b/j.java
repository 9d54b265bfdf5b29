/* Stand-in for the game engine (own code written from the project's callers): the rotate-about-point modifier. */
package org.anddev.andengine.d.b;

import org.anddev.andengine.d.c_2;

/** Rotation from fromRotation to toRotation about (centerX, centerY) in local coordinates. */
public class j extends TimedEntityModifier {
	private final float fromRotation;
	private final float toRotation;
	private final float centerX;
	private final float centerY;

	public j(float duration, float fromRotation, float toRotation, float centerX, float centerY, e listener) {
		super(duration, listener);
		this.fromRotation = fromRotation;
		this.toRotation = toRotation;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	/** Remove when finished. */
	public void a(boolean removeWhenFinished) {
		setRemovedWhenFinished(removeWhenFinished);
	}

	@Override
	protected void onModifierStarted(c_2 item) {
		item.setRotationCenter(centerX, centerY);
	}

	@Override
	protected void applyProgress(float progress, c_2 item) {
		item.b(fromRotation + (toRotation - fromRotation) * progress);
	}
}
