/* Stand-in for the game engine (own code written from the project's callers): the font factory. */
package org.anddev.andengine.g.b;

import android.content.Context;
import android.graphics.Typeface;

/** Font factory: TTF fonts from the assets. */
public class b {
	private static String assetBasePath = "";

	/** Sets the asset base path. */
	public static void a(String basePath) {
		// Accepts any string; AndEngine requires an empty path or one ending in a slash.
		assetBasePath = basePath;
	}

	/** Loads a TTF font from the assets at a pixel size and colour. */
	public static a a(org.anddev.andengine.g.c.a.a.a_2 texture, Context context, String assetPath, float size, boolean antiAlias, int color) {
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetBasePath + assetPath);
		return new a(typeface, size, antiAlias, color);
	}
}
