/* Stand-in for the game engine (own code written from the project's callers): the animated sprite. */
package org.anddev.andengine.d.f;

/** Animated sprite: steps through tiles with per-frame durations. */
public class a extends e {
	private long[] frameDurations;
	private int firstTile;
	private boolean looping;
	private b animationListener;
	private boolean animationRunning;
	private float animationMillis;

	public a(float x, float y, org.anddev.andengine.g.c.d.d textureRegion) {
		super(x, y, textureRegion);
	}

	public a(float x, float y, float width, float height, org.anddev.andengine.g.c.d.d textureRegion) {
		super(x, y, width, height, textureRegion);
	}

	/** Animates all frames, looping, each for frameMillis. */
	public void a(long frameMillis) {
		long[] durations = new long[getTiledTextureRegion().getTileCount()];
		java.util.Arrays.fill(durations, frameMillis);
		startAnimation(durations, 0, true, null);
	}

	/** Animates frames first..last with the given durations. */
	public void a(long[] durations, int first, int last, boolean loop) {
		// Cuts or zero-pads the durations to the frame count; AndEngine throws when the lengths
		// differ.
		startAnimation(java.util.Arrays.copyOf(durations, last - first + 1), first, loop, null);
	}

	/** Animates all frames; the listener hears once when a non-looping animation ends. */
	public void a(long[] durations, boolean loop, b listener) {
		startAnimation(durations, 0, loop, listener);
	}

	/** Stops the animation, keeping the current tile. */
	public void D() {
		animationRunning = false;
		animationListener = null;
	}

	private void startAnimation(long[] durations, int first, boolean loop, b listener) {
		frameDurations = durations;
		firstTile = first;
		looping = loop;
		animationListener = listener;
		animationMillis = 0;
		animationRunning = durations.length > 0;
		if (animationRunning) {
			a(first);
		}
	}

	@Override
	protected void updateOwnState(float seconds) {
		if (!animationRunning) {
			return;
		}
		animationMillis += seconds * 1000;
		long total = 0;
		for (long duration : frameDurations) {
			total += duration;
		}
		if (!looping && animationMillis >= total) {
			a(firstTile + frameDurations.length - 1);
			animationRunning = false;
			b listener = animationListener;
			animationListener = null;
			if (listener != null) {
				listener.a(this);
			}
			return;
		}
		float position = total > 0 ? animationMillis % total : 0;
		int frame = 0;
		while (frame < frameDurations.length - 1 && position >= frameDurations[frame]) {
			position -= frameDurations[frame];
			frame++;
		}
		a(firstTile + frame);
	}
}
