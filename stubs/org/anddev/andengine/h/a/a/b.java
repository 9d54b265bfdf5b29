/* Stand-in for the game engine (own code written from the project's callers): the easing holder. */
package org.anddev.andengine.h.a.a;

/** Easing holder. */
public class b {
	/** Linear easing: the curve move keeps pace with the rotation that runs beside it. */
	public static final EaseFunction a_3 = progress -> progress;
}
