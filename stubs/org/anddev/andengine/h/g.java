/* Stand-in for the game engine (own code written from the project's callers): the debug log. */
package org.anddev.andengine.h;

/** Debug log. */
public class g {
	public static void a(Throwable throwable) {
		android.util.Log.e("Engine", "Engine error", throwable);
	}
}
