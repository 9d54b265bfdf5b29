/* Stand-in for the ad SDK (own code written from the project's callers): the ad request. */
package com.google.android.gms.ads;

/** Ad request. */
public class AdRequest {
	public static class Builder {
		public Builder() {
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
