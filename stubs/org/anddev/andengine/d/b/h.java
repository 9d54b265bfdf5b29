/* Stand-in for the game engine (own code written from the project's callers): the parallel modifier. */
package org.anddev.andengine.d.b;

import java.util.List;
import org.anddev.andengine.d.c_2;

/** Runs its modifiers together; finished when all are. */
public class h implements org.anddev.andengine.h.a.e {
	private final org.anddev.andengine.h.a.e[] modifiers;
	private boolean finished;

	public h(org.anddev.andengine.h.a.e... modifiers) {
		this.modifiers = modifiers;
	}

	@Override
	public float advanceModifier(float seconds, c_2 item, List<Runnable> callbacks) {
		float used = 0;
		boolean allFinished = true;
		for (org.anddev.andengine.h.a.e modifier : modifiers) {
			if (!modifier.isModifierFinished()) {
				used = Math.max(used, modifier.advanceModifier(seconds, item, callbacks));
			}
			allFinished &= modifier.isModifierFinished();
		}
		finished = allFinished;
		return used;
	}

	@Override
	public boolean isModifierFinished() {
		return finished;
	}

	@Override
	public void resetModifier() {
		finished = false;
		for (org.anddev.andengine.h.a.e modifier : modifiers) {
			modifier.resetModifier();
		}
	}

	@Override
	public boolean isRemovedWhenFinished() {
		return true;
	}
}
