/* Stand-in for the game engine (own code written from the project's callers): the FPS counter. */
package org.anddev.andengine.d.h;

/** Counts frames per second since the last reset. */
public class a implements org.anddev.andengine.c.b.a_2 {
	private int frames;
	private float seconds;

	public a() {
	}

	/** Reset. */
	@Override
	public void a() {
		frames = 0;
		seconds = 0;
	}

	@Override
	public void a(float secondsElapsed) {
		frames++;
		seconds += secondsElapsed;
	}

	/** Frames per second since the last reset. */
	public float b() {
		return seconds > 0 ? frames / seconds : 0;
	}
}
