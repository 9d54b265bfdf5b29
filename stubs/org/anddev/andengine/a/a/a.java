/* Stand-in for the game engine (own code written from the project's callers): the music. */
package org.anddev.andengine.a.a;

/**
 * Music: no audio device is used, so looping has no effect. It keeps its volume and playing state, and
 * counts its plays, so the game's behaviour can be observed.
 */
public class a {
	private float volume = 1f;
	private boolean playing;
	private int playCount;

	public a(String assetPath) {
	}

	/** Looping: nothing to loop without an audio device. */
	public void a(boolean looping) {
	}

	/** Volume. */
	public void a(float volume) {
		this.volume = volume;
	}

	/** Play or resume. */
	public void f() {
		playing = true;
		playCount++;
	}

	/** Pause. */
	public void g() {
		playing = false;
	}

	public float getVolume() {
		return volume;
	}

	public boolean isPlaying() {
		return playing;
	}

	public int getPlayCount() {
		return playCount;
	}
}
