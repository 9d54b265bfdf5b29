/* Stand-in for the game engine (own code written from the project's callers): the timer callback. */
package org.anddev.andengine.c.b.b;

/** Timer callback. */
public interface a {
	void a(b timer);
}
