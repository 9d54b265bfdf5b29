/* Stand-in for the game engine (own code written from the project's callers): the font manager. */
package org.anddev.andengine.g.b;

import java.util.ArrayList;
import java.util.List;

/** Keeps the loaded fonts. */
public class FontManager {
	private final List<a> fonts = new ArrayList<>();

	/** Loads a font. */
	public void a(a font) {
		fonts.add(font);
	}

	/** Unloads all fonts. */
	public void a() {
		fonts.clear();
	}
}
