/* Stand-in for the game engine (own code written from the project's callers): the tiled texture region. */
package org.anddev.andengine.g.c.d;

/** Tiled texture region: columns x rows equal frames. */
public class d extends b {
	private final int columns;
	private final int rows;

	public d(org.anddev.andengine.g.c.a_2 texture, int textureX, int textureY, int width, int height, int columns, int rows) {
		super(texture, textureX, textureY, width, height);
		this.columns = columns;
		this.rows = rows;
	}

	/** Frame width. */
	@Override
	public int b() {
		return width / columns;
	}

	/** Frame height. */
	@Override
	public int c() {
		return height / rows;
	}

	public int getTileCount() {
		return columns * rows;
	}

	/** Copy. */
	public d s() {
		return new d(texture, textureX, textureY, width, height, columns, rows);
	}
}
