/* Stand-in for the game engine (own code written from the project's callers): the sprite. */
package org.anddev.andengine.d.f;

/** Sprite showing one texture region. */
public class d extends c {
	/** Sized as the region. */
	public d(float x, float y, org.anddev.andengine.g.c.d.b textureRegion) {
		this(x, y, textureRegion.b(), textureRegion.c(), textureRegion);
	}

	/** Explicit size; the region is stretched. */
	public d(float x, float y, float width, float height, org.anddev.andengine.g.c.d.b textureRegion) {
		super(x, y, width, height, textureRegion);
	}
}
