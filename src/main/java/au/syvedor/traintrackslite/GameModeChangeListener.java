/*
 * Keeps a list preference's summary in step with the chosen game mode by mapping the new value to
 * a label from the array it was given.
 */
package au.syvedor.traintrackslite;

import android.preference.ListPreference;
import android.preference.Preference;

class GameModeChangeListener implements Preference.OnPreferenceChangeListener {
	final SettingsFragment fragment;
	private final String[] labels;
	
	GameModeChangeListener(SettingsFragment fragment, String[] labels) {
		this.fragment = fragment;
		this.labels = labels;
	}

	@Override
	public boolean onPreferenceChange(Preference pref, Object newVal) {
		ListPreference list = (ListPreference) pref;
		// Values are 1-based numeric strings, so "1" shows labels[0]. Returning true lets the
		// preference store the new value.
		list.setSummary(labels[Integer.parseInt((String) newVal) - 1]);
		return true;
	}
}
