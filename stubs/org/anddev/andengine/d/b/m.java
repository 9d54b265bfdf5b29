/* Stand-in for the game engine (own code written from the project's callers): the sequence modifier. */
package org.anddev.andengine.d.b;

import java.util.List;
import org.anddev.andengine.d.c_2;

/** Runs its modifiers one after another. */
public class m implements org.anddev.andengine.h.a.e {
	private final org.anddev.andengine.h.a.e[] modifiers;
	private int current;
	private boolean finished;

	public m(org.anddev.andengine.h.a.e... modifiers) {
		this.modifiers = modifiers;
		finished = modifiers.length == 0;
	}

	@Override
	public float advanceModifier(float seconds, c_2 item, List<Runnable> callbacks) {
		float remaining = seconds;
		while (!finished) {
			org.anddev.andengine.h.a.e modifier = modifiers[current];
			remaining -= modifier.advanceModifier(remaining, item, callbacks);
			if (!modifier.isModifierFinished()) {
				break;
			}
			current++;
			finished = current >= modifiers.length;
			if (remaining <= 0) {
				break;
			}
		}
		return seconds - remaining;
	}

	@Override
	public boolean isModifierFinished() {
		return finished;
	}

	@Override
	public void resetModifier() {
		current = 0;
		finished = modifiers.length == 0;
		for (org.anddev.andengine.h.a.e modifier : modifiers) {
			modifier.resetModifier();
		}
	}

	@Override
	public boolean isRemovedWhenFinished() {
		return true;
	}
}
