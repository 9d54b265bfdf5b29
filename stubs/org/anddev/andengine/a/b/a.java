/* Stand-in for the game engine (own code written from the project's callers): the sound. */
package org.anddev.andengine.a.b;

/**
 * Sound: no audio device is used. It keeps its volume and counts its plays so the game's
 * behaviour can be observed; playing never throws, even after the engine is gone.
 */
public class a {
	private float volume = 1f;
	private int playCount;

	public a(String assetPath) {
	}

	/** Volume. */
	public void a(float volume) {
		this.volume = volume;
	}

	/** Play. */
	public void f() {
		playCount++;
	}

	public float getVolume() {
		return volume;
	}

	public int getPlayCount() {
		return playCount;
	}
}
