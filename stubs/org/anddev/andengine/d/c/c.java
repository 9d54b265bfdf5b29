/* Stand-in for the game engine (own code written from the project's callers): the rectangle. */
package org.anddev.andengine.d.c;

/** Filled rectangle. */
public class c extends org.anddev.andengine.d.SizedShape {
	public c(float x, float y, float width, float height) {
		super(x, y, width, height);
	}
}
