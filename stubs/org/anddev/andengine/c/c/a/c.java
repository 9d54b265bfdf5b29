/* Stand-in for the game engine (own code written from the project's callers): the resolution policy. */
package org.anddev.andengine.c.c.a;

/** Resolution policy: the surface is the window itself, so the ratio is not applied. */
public class c {
	public c(float width, float height) {
	}
}
