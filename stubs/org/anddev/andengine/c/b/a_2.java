/* Stand-in for the game engine (own code written from the project's callers): the update handler. */
package org.anddev.andengine.c.b;

/** Update handler. */
public interface a_2 {
	/** Reset. */
	void a();

	/** Called every frame with the seconds elapsed. */
	void a(float secondsElapsed);
}
