/* Stand-in for the game engine (own code written from the project's callers): the sound factory. */
package org.anddev.andengine.a.b;

import android.content.Context;
import java.io.IOException;
import java.io.InputStream;

/** Sound factory: reads the sound from the assets under the base path. */
public class b {
	private static String basePath = "";

	public static void a(String basePath) {
		b.basePath = basePath;
	}

	public static a a(EngineSoundManager manager, Context context, String assetPath) throws IOException {
		String path = basePath + assetPath;
		try (InputStream in = context.getAssets().open(path)) {
			byte[] buffer = new byte[8192];
			while (in.read(buffer) != -1) {
			}
		}
		return new a(path);
	}
}
