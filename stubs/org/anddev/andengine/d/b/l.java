/* Stand-in for the game engine (own code written from the project's callers): the scale modifier. */
package org.anddev.andengine.d.b;

import org.anddev.andengine.d.c_2;

/** Scale from (fromScaleX, fromScaleY) to (toScaleX, toScaleY). */
public class l extends TimedEntityModifier {
	private final float fromScaleX;
	private final float toScaleX;
	private final float fromScaleY;
	private final float toScaleY;

	public l(float duration, float fromScaleX, float toScaleX, float fromScaleY, float toScaleY, e listener) {
		super(duration, listener);
		this.fromScaleX = fromScaleX;
		this.toScaleX = toScaleX;
		this.fromScaleY = fromScaleY;
		this.toScaleY = toScaleY;
	}

	@Override
	protected void applyProgress(float progress, c_2 item) {
		item.setScaleXY(fromScaleX + (toScaleX - fromScaleX) * progress, fromScaleY + (toScaleY - fromScaleY) * progress);
	}
}
