/* Stand-in for the game engine (own code written from the project's callers): the texture region factory. */
package org.anddev.andengine.g.c.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.IOException;
import java.io.InputStream;

/** Texture region factory: regions of asset images (sized by the image) placed in an atlas. */
public class c {
	private static String basePath = "";

	public static void a(String basePath) {
		// Accepts any string; AndEngine throws unless the path is empty or ends in a slash.
		c.basePath = basePath;
	}

	public static org.anddev.andengine.g.c.d.b a(a_2 atlas, Context context, String assetPath, int x, int y) {
		int[] size = imageSize(context, basePath + assetPath);
		// No bounds check here; AndEngine throws if the region falls outside the atlas.
		org.anddev.andengine.g.c.d.b region = new org.anddev.andengine.g.c.d.b(atlas, x, y, size[0], size[1]);
		return region;
	}

	/** A region split into columns x rows equal frames. */
	public static org.anddev.andengine.g.c.d.d a(a_2 atlas, Context context, String assetPath, int x, int y, int columns, int rows) {
		int[] size = imageSize(context, basePath + assetPath);
		org.anddev.andengine.g.c.d.d region = new org.anddev.andengine.g.c.d.d(atlas, x, y, size[0], size[1], columns, rows);
		return region;
	}

	/** A region of a custom bitmap source, sized by the source; its pixels are made, but nothing is drawn. */
	public static org.anddev.andengine.g.c.d.b a(a_2 atlas, org.anddev.andengine.g.c.a.a.a.b source, int x, int y) {
		source.a(Bitmap.Config.ARGB_8888);
		org.anddev.andengine.g.c.d.b region = new org.anddev.andengine.g.c.d.b(atlas, x, y, source.a(), source.b());
		return region;
	}

	private static int[] imageSize(Context context, String path) {
		try {
			return readImageSize(context, path);
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot read image asset " + path, e);
		}
	}

	/** Width and height of an image in the assets (path from the assets root). */
	public static int[] readImageSize(Context context, String path) throws IOException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		try (InputStream in = context.getAssets().open(path)) {
			BitmapFactory.decodeStream(in, null, bounds);
		}
		return new int[] { bounds.outWidth, bounds.outHeight };
	}
}
