/* Stand-in for the game engine (own code written from the project's callers): the bitmap source. */
package org.anddev.andengine.g.c.a.a.a;

import android.graphics.Bitmap;

/** Bitmap source. */
public interface b {
	int a();

	int b();

	Bitmap a(Bitmap.Config config);
}
