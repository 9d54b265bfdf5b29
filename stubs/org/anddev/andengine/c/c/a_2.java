/* Stand-in for the game engine (own code written from the project's callers): the engine options. */
package org.anddev.andengine.c.c;

/** Engine options. */
public class a_2 {
	private final boolean fullscreen;
	private final b orientation;
	private final org.anddev.andengine.c.a.b camera;
	private boolean needsSound;
	private boolean needsMusic;

	/**
	 * The resolution policy argument is not stored here, whereas AndEngine's engine options keep
	 * it and later use it to size the render surface.
	 */
	public a_2(boolean fullscreen, b orientation, org.anddev.andengine.c.c.a.c resolutionPolicy, org.anddev.andengine.c.a.b camera) {
		this.fullscreen = fullscreen;
		this.orientation = orientation;
		this.camera = camera;
	}

	/** Needs sound. */
	public a_2 a(boolean needsSound) {
		this.needsSound = needsSound;
		return this;
	}

	/** Needs music. */
	public a_2 b(boolean needsMusic) {
		this.needsMusic = needsMusic;
		return this;
	}

	public boolean isFullscreen() {
		return fullscreen;
	}

	public b getOrientation() {
		return orientation;
	}

	public org.anddev.andengine.c.a.b getCamera() {
		return camera;
	}

	public boolean needsSound() {
		return needsSound;
	}

	public boolean needsMusic() {
		return needsMusic;
	}
}
