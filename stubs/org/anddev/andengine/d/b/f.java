/* Stand-in for the game engine (own code written from the project's callers): the endless loop modifier. */
package org.anddev.andengine.d.b;

import java.util.List;
import org.anddev.andengine.d.c_2;

/** Restarts its modifier each time it finishes, for ever. */
public class f implements org.anddev.andengine.h.a.e {
	private final org.anddev.andengine.h.a.e modifier;

	public f(org.anddev.andengine.h.a.e modifier) {
		this.modifier = modifier;
	}

	@Override
	public float advanceModifier(float seconds, c_2 item, List<Runnable> callbacks) {
		float remaining = seconds;
		while (true) {
			float used = modifier.advanceModifier(remaining, item, callbacks);
			remaining -= used;
			if (!modifier.isModifierFinished()) {
				break;
			}
			modifier.resetModifier();
			if (used <= 0 || remaining <= 0) {
				break;
			}
		}
		return seconds - remaining;
	}

	@Override
	public boolean isModifierFinished() {
		return false;
	}

	@Override
	public void resetModifier() {
		modifier.resetModifier();
	}

	@Override
	public boolean isRemovedWhenFinished() {
		return true;
	}
}
