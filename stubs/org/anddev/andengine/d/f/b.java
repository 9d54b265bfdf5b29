/* Stand-in for the game engine (own code written from the project's callers): the animation listener. */
package org.anddev.andengine.d.f;

/** Animation listener. */
public interface b {
	/** The animation finished. */
	void a(a sprite);
}
