/* Stand-in for the game engine (own code written from the project's callers): the TMX layer. */
package org.anddev.andengine.d.a.a.a;

/** TMX layer: an entity holding a columns x rows grid of tiles. */
public class a_2 extends org.anddev.andengine.d.c_2 {
	private final String name;
	private final l[][] tiles;
	private final int columns;
	private final int rows;
	private final int tileWidth;
	private final int tileHeight;

	public a_2(String name, int columns, int rows, int tileWidth, int tileHeight) {
		this.name = name;
		this.columns = columns;
		this.rows = rows;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		this.tiles = new l[rows][columns];
	}

	void setTile(l tile) {
		tiles[tile.b()][tile.c()] = tile;
	}

	public String getName() {
		return name;
	}

	/** Tile at (column, row), or null out of range. */
	public l a(int column, int row) {
		if (column < 0 || row < 0 || column >= columns || row >= rows) {
			return null;
		}
		return tiles[row][column];
	}

	/** Tile under the scene point, or null. */
	public l a_(float x, float y) {
		float[] local = convertSceneToLocal(x, y);
		if (local[0] < 0 || local[1] < 0) {
			return null;
		}
		return a((int) (local[0] / tileWidth), (int) (local[1] / tileHeight));
	}

	/** Columns. */
	public int v() {
		return columns;
	}

	/** Rows. */
	public int w() {
		return rows;
	}

	/** Unnamed no-arg call of the project ("clear tiles" by its caller); a fresh map is built after it, so it does nothing. */
	public void l() {
	}
}
