/* Stand-in for the game engine (own code written from the project's callers): the surface scroll detector. */
package org.anddev.andengine.f.a.b;

/** Surface scroll detector: the scroll detector the game creates. */
public class d extends b {
	public d(c listener) {
		super(listener);
	}
}
