/* Stand-in for the game engine (own code written from the project's callers): the music factory. */
package org.anddev.andengine.a.a;

import android.content.Context;
import java.io.IOException;

/** Music factory: opens the music in the assets under the base path. */
public class b {
	private static String basePath = "";

	public static void a(String basePath) {
		b.basePath = basePath;
	}

	public static a a(EngineMusicManager manager, Context context, String assetPath) throws IOException {
		String path = basePath + assetPath;
		// Only proves the asset opens; no player is built, unlike AndEngine.
		context.getAssets().open(path).close();
		return new a(path);
	}
}
