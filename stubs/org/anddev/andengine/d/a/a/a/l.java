/* Stand-in for the game engine (own code written from the project's callers): the TMX tile. */
package org.anddev.andengine.d.a.a.a;

/** TMX tile: global id, place in the layer and the texture region of its id. */
public class l {
	private int gid;
	private final int column;
	private final int row;
	private final int tileWidth;
	private final int tileHeight;
	private org.anddev.andengine.g.c.d.b textureRegion;

	public l(int gid, int column, int row, int tileWidth, int tileHeight, org.anddev.andengine.g.c.d.b textureRegion) {
		this.gid = gid;
		this.column = column;
		this.row = row;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		this.textureRegion = textureRegion;
	}

	/** Global tile id (0 = empty). */
	public int a() {
		return gid;
	}

	/** Row. */
	public int b() {
		return row;
	}

	/** Column. */
	public int c() {
		return column;
	}

	/** Pixel X. */
	public int d() {
		return column * tileWidth;
	}

	/** Pixel Y. */
	public int e() {
		return row * tileHeight;
	}

	/** Sets the global tile id and takes its texture region from the map. */
	public void a(o map, int gid) {
		this.gid = gid;
		this.textureRegion = map.b(gid);
	}

	/** Texture region (null for id 0). */
	public org.anddev.andengine.g.c.d.b f() {
		return textureRegion;
	}
}
