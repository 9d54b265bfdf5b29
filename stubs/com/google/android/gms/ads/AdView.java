/* Stand-in for the ad SDK (own code written from the project's callers): the ad banner. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** Ad banner: a plain view that fetches nothing. */
public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	/**
	 * Requests nothing in this stub, unlike the SDK, which fetches and shows an ad.
	 */
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
