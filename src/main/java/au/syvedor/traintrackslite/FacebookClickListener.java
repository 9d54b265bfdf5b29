/*
 * Opens one fixed profile page when the preference is clicked. It first tries an app URI with the
 * fb scheme and falls back to a web page if nothing handles that scheme.
 */
package au.syvedor.traintrackslite;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

class FacebookClickListener implements Preference.OnPreferenceClickListener  {
	final SettingsFragment fragment;
	
	FacebookClickListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/123456789012345"));

		// startActivity throws ActivityNotFoundException when no installed app handles the fb
		// scheme, and the catch then opens the same page over http.
		try {
			fragment.startActivity(facebookIntent);
		} catch (ActivityNotFoundException e) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://touch.facebook.com/pages/x/123456789012345"));
			fragment.startActivity(browserIntent);
		}
     			
		// Returning true marks the click as handled.
		return true;
	}
}
