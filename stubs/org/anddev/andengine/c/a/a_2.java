/* Stand-in for the game engine (own code written from the project's callers): the plain camera. */
package org.anddev.andengine.c.a;

/** Plain camera. */
public class a_2 extends b {
	public a_2(float x, float y, float width, float height) {
		super(x, y, width, height);
	}
}
