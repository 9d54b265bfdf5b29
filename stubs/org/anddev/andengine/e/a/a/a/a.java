/* Stand-in for the game engine (own code written from the project's callers): the multi-touch check. */
package org.anddev.andengine.e.a.a.a;

import android.content.Context;

/** Multi-touch check. */
public class a {
	public static boolean a() {
		return true;
	}

	/**
	 * Always true in this stub, unlike AndEngine, which checks the device's multitouch feature.
	 */
	public static boolean a(Context context) {
		return true;
	}
}
