/* Stand-in for the game engine (own code written from the project's callers): base of the timed modifiers. */
package org.anddev.andengine.d.b;

import java.util.List;
import org.anddev.andengine.d.c_2;

/** A modifier running for a duration, with started and finished callbacks to its listener. */
public abstract class TimedEntityModifier implements org.anddev.andengine.h.a.e {
	protected final float duration;
	private final e listener;
	private float elapsed;
	private boolean started;
	private boolean finished;
	private boolean removedWhenFinished = true;

	protected TimedEntityModifier(float duration, e listener) {
		this.duration = duration;
		this.listener = listener;
	}

	/** Applies the value at progress 0..1 to the item. */
	protected abstract void applyProgress(float progress, c_2 item);

	/** Called once when the modifier starts on the item. */
	protected void onModifierStarted(c_2 item) {
	}

	protected void setRemovedWhenFinished(boolean removed) {
		removedWhenFinished = removed;
	}

	@Override
	public float advanceModifier(float seconds, c_2 item, List<Runnable> callbacks) {
		if (finished) {
			return 0;
		}
		if (!started) {
			started = true;
			onModifierStarted(item);
			if (listener != null) {
				callbacks.add(() -> listener.b(this, (Object) item));
			}
		}
		float used;
		if (seconds >= duration - elapsed) {
			used = Math.max(0, duration - elapsed);
			elapsed = duration;
		} else {
			used = seconds;
			elapsed += seconds;
		}
		applyProgress(duration <= 0 ? 1 : Math.min(1, elapsed / duration), item);
		if (elapsed >= duration) {
			finished = true;
			if (listener != null) {
				callbacks.add(() -> listener.a(this, (Object) item));
			}
		}
		return used;
	}

	@Override
	public boolean isModifierFinished() {
		return finished;
	}

	@Override
	public void resetModifier() {
		elapsed = 0;
		started = false;
		finished = false;
	}

	@Override
	public boolean isRemovedWhenFinished() {
		return removedWhenFinished;
	}
}
