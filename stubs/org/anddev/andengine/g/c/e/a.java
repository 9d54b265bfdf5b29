/* Stand-in for the game engine (own code written from the project's callers): the base bitmap source. */
package org.anddev.andengine.g.c.e;

/** Base bitmap source: keeps its position in the texture; the subclass supplies size and pixels. */
public abstract class a {
	protected final int textureX;
	protected final int textureY;

	public a(int textureX, int textureY) {
		this.textureX = textureX;
		this.textureY = textureY;
	}
}
