/* Stand-in for the game engine (own code written from the project's callers): the line. */
package org.anddev.andengine.d.c;

/** Line from (x1, y1) to (x2, y2). */
public class b extends org.anddev.andengine.d.c_2 {
	private final float x2;
	private final float y2;

	public b(float x1, float y1, float x2, float y2) {
		super(x1, y1);
		this.x2 = x2;
		this.y2 = y2;
	}
}
