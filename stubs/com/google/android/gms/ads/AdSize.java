/* Stand-in for the ad SDK (own code written from the project's callers): the ad size. */
package com.google.android.gms.ads;

/** Ad size. */
public class AdSize {
	/**
	 * Holds no dimensions in this stub, unlike the SDK's banner size.
	 */
	public static final AdSize BANNER = new AdSize();
}
