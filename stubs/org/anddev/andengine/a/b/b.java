/* Stand-in for the game engine (own code written from the project's callers): the sound factory. */
package org.anddev.andengine.a.b;

import android.content.Context;
import java.io.IOException;

/** Sound factory: opens the sound in the assets under the base path. */
public class b {
	private static String basePath = "";

	public static void a(String basePath) {
		b.basePath = basePath;
	}

	public static a a(EngineSoundManager manager, Context context, String assetPath) throws IOException {
		String path = basePath + assetPath;
		// Only proves the asset opens; no sound is loaded, unlike AndEngine.
		context.getAssets().open(path).close();
		return new a(path);
	}
}
