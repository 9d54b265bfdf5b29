/*
 * Builds the settings screen from the settings layout. It shows the chosen difficulty and
 * game-mode labels as the summaries of the two lists and keeps them current through change
 * listeners. It also wires two buttons that open outside pages.
 */
package au.syvedor.traintrackslite;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

public class SettingsFragment extends PreferenceFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.layout.settings);

		String[] diffArr = getResources().getStringArray(R.array.difficultyLevel);
		String[] modeArr = getResources().getStringArray(R.array.gameMode);

		// Each list lookup is null-checked, so a layout without that list gets no summary and no
		// listener.
		ListPreference diffList = (ListPreference) findPreference("difficultyLevel");
		if (diffList != null) {
			// Stored values are 1-based numeric strings, so a value of "3" shows diffArr[2].
			// getValue must return a number string here, or parseInt throws.
			diffList.setSummary(diffArr[Integer.parseInt(diffList.getValue()) -1]);
			diffList.setOnPreferenceChangeListener(new DifficultyChangeListener(this, diffArr));
		}

		ListPreference modeList = (ListPreference) findPreference("gameMode");
		if (modeList != null) {
			modeList.setSummary(modeArr[Integer.parseInt(modeList.getValue()) -1]);
			modeList.setOnPreferenceChangeListener(new GameModeChangeListener(this, modeArr));
		}
		
		Preference fbButton = findPreference("facebookButton");
		// Each listener receives this fragment so that it can call startActivity.
		fbButton.setOnPreferenceClickListener(new FacebookClickListener(this));

		Preference gpButton = findPreference("googlePlayButton");
		gpButton.setOnPreferenceClickListener(new RateAppClickListener(this));
	}
}
