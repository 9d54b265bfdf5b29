/*
 * Sends the user to the app's store listing through a market URI when the preference is clicked.
 */
package au.syvedor.traintrackslite;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

class RateAppClickListener implements Preference.OnPreferenceClickListener {
	final SettingsFragment fragment;
	
	RateAppClickListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Uri uri = Uri.parse("market://details?id=com.example.traintrackslite");
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		// When no activity handles the market scheme, the exception is caught and nothing else
		// happens. The click still counts as handled.
		try {
			fragment.startActivity(goToMarket);
			
		} catch (ActivityNotFoundException e) {
		}

		return true;
	}
}
