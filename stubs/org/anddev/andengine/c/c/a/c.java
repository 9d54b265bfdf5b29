/* Stand-in for the game engine (own code written from the project's callers): the resolution policy. */
package org.anddev.andengine.c.c.a;

/** Resolution policy: the surface keeps this width and height ratio. */
public class c {
	private final float width;
	private final float height;

	public c(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
