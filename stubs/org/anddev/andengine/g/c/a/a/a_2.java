/* Stand-in for the game engine (own code written from the project's callers): the bitmap texture atlas. */
package org.anddev.andengine.g.c.a.a;

/** Bitmap texture atlas: regions are placed in it by position only (nothing is drawn). */
public class a_2 extends org.anddev.andengine.g.c.a_2 {
	/**
	 * Size and options are ignored; AndEngine rejects non-power-of-two sizes.
	 */
	public a_2(int width, int height, org.anddev.andengine.g.c.f options) {
	}

	/** Clears the regions placed in it: as nothing is uploaded, there is nothing to free. */
	public void h() {
	}
}
