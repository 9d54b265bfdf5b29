/* Stand-in for the game engine (own code written from the project's callers): the texture region. */
package org.anddev.andengine.g.c.d;

/** Texture region. */
public class b {
	protected final org.anddev.andengine.g.c.a_2 texture;
	protected final int textureX;
	protected final int textureY;
	protected final int width;
	protected final int height;

	public b(org.anddev.andengine.g.c.a_2 texture, int textureX, int textureY, int width, int height) {
		this.texture = texture;
		this.textureX = textureX;
		this.textureY = textureY;
		this.width = width;
		this.height = height;
	}

	/** Width. */
	public int b() {
		return width;
	}

	/** Height. */
	public int c() {
		return height;
	}

	/** Copy. */
	public b m() {
		return new b(texture, textureX, textureY, width, height);
	}
}
