/* Stand-in for the game engine (own code written from the project's callers): the bitmap texture atlas. */
package org.anddev.andengine.g.c.a.a;

import java.util.ArrayList;
import java.util.List;

/** Bitmap texture atlas: its size, options and the regions placed in it (nothing is drawn). */
public class a_2 extends org.anddev.andengine.g.c.a_2 {
	private final int width;
	private final int height;
	private final org.anddev.andengine.g.c.f options;
	private final List<org.anddev.andengine.g.c.d.b> placedRegions = new ArrayList<>();

	public a_2(int width, int height, org.anddev.andengine.g.c.f options) {
		this.width = width;
		this.height = height;
		this.options = options;
	}

	/** Clears the regions placed in it. */
	public void h() {
		placedRegions.clear();
	}

	public void addRegion(org.anddev.andengine.g.c.d.b region) {
		placedRegions.add(region);
	}

	public List<org.anddev.andengine.g.c.d.b> getPlacedRegions() {
		return placedRegions;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public org.anddev.andengine.g.c.f getOptions() {
		return options;
	}
}
