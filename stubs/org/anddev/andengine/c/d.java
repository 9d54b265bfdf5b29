/* Stand-in for the game engine (own code written from the project's callers): the fixed-rate engine. */
package org.anddev.andengine.c;

/** Engine updating at most framesPerSecond times a second. */
public class d extends a_2 {
	public d(org.anddev.andengine.c.c.a_2 options, int framesPerSecond) {
		super(options, framesPerSecond);
	}
}
