/* Stand-in for the game engine (own code written from the project's callers): the tiled sprite. */
package org.anddev.andengine.d.f;

/** Tiled sprite: shows one frame of a tiled region; the tile index is kept per sprite. */
public class e extends c {
	private int tileIndex;

	/** Sized as one frame of the region. */
	public e(float x, float y, org.anddev.andengine.g.c.d.d textureRegion) {
		this(x, y, textureRegion.b(), textureRegion.c(), textureRegion);
	}

	public e(float x, float y, float width, float height, org.anddev.andengine.g.c.d.d textureRegion) {
		super(x, y, width, height, textureRegion);
	}

	/** Current tile index. */
	public int H() {
		return tileIndex;
	}

	/** Sets the tile index. */
	public void a(int tileIndex) {
		this.tileIndex = tileIndex;
	}

	public org.anddev.andengine.g.c.d.d getTiledTextureRegion() {
		return (org.anddev.andengine.g.c.d.d) textureRegion;
	}
}
