/* Stand-in for the game engine (own code written from the project's callers): the TMX tiled map. */
package org.anddev.andengine.d.a.a.a;

import java.util.ArrayList;
import java.util.List;

/** TMX tiled map: size, tile size, layers and one tileset image. */
public class o {
	private final List<a_2> layers = new ArrayList<>();
	private final int columns;
	private final int rows;
	private final int tileWidth;
	private final int tileHeight;
	private org.anddev.andengine.g.c.a_2 tilesetTexture;
	private int tilesetFirstGid;
	private int tilesetTileWidth;
	private int tilesetTileHeight;
	private int tilesetTilesPerRow;

	public o(int columns, int rows, int tileWidth, int tileHeight) {
		this.columns = columns;
		this.rows = rows;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
	}

	void setTileset(org.anddev.andengine.g.c.a_2 texture, int firstGid, int tileWidth, int tileHeight, int imageWidth) {
		this.tilesetTexture = texture;
		this.tilesetFirstGid = firstGid;
		this.tilesetTileWidth = tileWidth;
		this.tilesetTileHeight = tileHeight;
		this.tilesetTilesPerRow = imageWidth / tileWidth;
	}

	/** Columns. */
	public int a() {
		return columns;
	}

	/** Rows. */
	public int b() {
		return rows;
	}

	/** Tile width. */
	public int c() {
		return tileWidth;
	}

	/** Tile height. */
	public int d() {
		return tileHeight;
	}

	/** Layers, in document order. */
	public List<a_2> g() {
		return layers;
	}

	/** Texture region of a global tile id (null for 0, the empty tile). */
	public org.anddev.andengine.g.c.d.b b(int gid) {
		if (gid < tilesetFirstGid) {
			return null;
		}
		int index = gid - tilesetFirstGid;
		return new org.anddev.andengine.g.c.d.b(tilesetTexture, (index % tilesetTilesPerRow) * tilesetTileWidth,
				(index / tilesetTilesPerRow) * tilesetTileHeight, tilesetTileWidth, tilesetTileHeight);
	}
}
