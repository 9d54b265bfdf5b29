/* Stand-in for the game engine (own code written from the project's callers): the move modifier. */
package org.anddev.andengine.d.b;

import org.anddev.andengine.d.c_2;

/** Move from (fromX, fromY) to (toX, toY). */
public class g extends TimedEntityModifier {
	private final float fromX;
	private final float toX;
	private final float fromY;
	private final float toY;

	public g(float duration, float fromX, float toX, float fromY, float toY, e listener) {
		super(duration, listener);
		this.fromX = fromX;
		this.toX = toX;
		this.fromY = fromY;
		this.toY = toY;
	}

	/** Remove when finished. */
	public void a(boolean removeWhenFinished) {
		setRemovedWhenFinished(removeWhenFinished);
	}

	@Override
	protected void applyProgress(float progress, c_2 item) {
		item.a(fromX + (toX - fromX) * progress, fromY + (toY - fromY) * progress);
	}
}
