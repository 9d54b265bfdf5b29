/* Stand-in for the game engine (own code written from the project's callers): the modifier type. */
package org.anddev.andengine.h.a;

import java.util.List;

/** Modifier. */
public interface e {
	/** Advances by up to seconds on item, queueing started/finished callbacks in order; returns the seconds used. */
	float advanceModifier(float seconds, org.anddev.andengine.d.c_2 item, List<Runnable> callbacks);

	boolean isModifierFinished();

	void resetModifier();

	boolean isRemovedWhenFinished();
}
