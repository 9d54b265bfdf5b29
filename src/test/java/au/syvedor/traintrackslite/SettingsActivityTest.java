/*
 * Tests the settings screen as reached from the menu. settings() opens it through the menu's
 * buttons and restarts it from the intent the menu sent, tapRow finds a preference's row by key in
 * the fragment's list and clicks it, and choose then picks an entry in the dialog that opens. The
 * tests check summaries, stored values, the menu's label after it resumes, and which intents the
 * link rows start with and without apps to handle them.
 */
package au.syvedor.traintrackslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The 1280 dp landscape width is the value the centring check below computes with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class SettingsActivityTest {
	private MenuActivity menu;

	/** Settings as the menu's Settings button opens them. */
	private SettingsActivity settings() {
		menu = MenuActivityTest.menu();
		MenuActivityTest.tap(menu, MenuToolboxButton.class);
		MenuActivityTest.tap(menu, SettingsButton.class);
		Intent intent = Player.nextStarted(menu);
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		// Robolectric only records the start, so a fresh activity is built from the captured
		// intent.
		return Player.start(SettingsActivity.class, intent);
	}

	private static PreferenceFragment screen(SettingsActivity settings) {
		return (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
	}

	/** Taps the row of the preference with this key. */
	private static void tapRow(SettingsActivity settings, String key) {
		ListView rows = screen(settings).getView().findViewById(android.R.id.list);
		ListAdapter adapter = rows.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every adapter item is cast to Preference; a row without a key gives null, which
			// equals() rejects.
			if (key.equals(((android.preference.Preference) adapter.getItem(i)).getKey())) {
				// No row view is passed; the list's click listener gets only the position and id.
				rows.performItemClick(null, i, adapter.getItemId(i));
				Player.run(20);
				return;
			}
		}
		throw new AssertionError(key + " not on the screen");
	}

	/** Opens the list preference's dialog and picks the entry at this position. */
	private static void choose(SettingsActivity settings, String key, int position) {
		tapRow(settings, key);
		((AlertDialog) Player.dialog()).getListView().performItemClick(null, position, position);
		Player.run(20);
	}

	@Test
	public void listsShowTheirLabelsAndAChangeIsStoredAndShownOnTheMenu() {
		SettingsActivity settings = settings();
		ListPreference mode = (ListPreference) screen(settings).findPreference("gameMode");
		ListPreference difficulty = (ListPreference) screen(settings).findPreference("difficultyLevel");
		assertEquals("Standard", mode.getSummary());
		assertEquals("Medium", difficulty.getSummary());

		choose(settings, "gameMode", 1);
		choose(settings, "difficultyLevel", 2);
		// Position 1 of gameMode shows Simple and stores 2, and position 2 of difficultyLevel
		// shows Hard and stores 3: in both lists the stored value is one more than the position.
		assertEquals("Simple", mode.getSummary());
		assertEquals("Hard", difficulty.getSummary());
		assertEquals("2", PreferenceManager.getDefaultSharedPreferences(settings).getString("gameMode", null));
		assertEquals("3", PreferenceManager.getDefaultSharedPreferences(settings).getString("difficultyLevel", null));

		settings.onBackPressed();
		assertTrue(settings.isFinishing());
		// Robolectric does not bring the menu back when settings finish, so it is resumed by hand
		// before its label is read.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(menu);
		org.anddev.andengine.d.g.a label = MenuActivityTest.button(menu, org.anddev.andengine.d.g.a.class);
		assertEquals("     Game Mode: Simple, Hard", label.v());
		assertEquals((1280 - label.y()) / 2, label.d(), 0.5f); // centred again for the new text
	}

	@Test
	public void facebookAndRatingEntriesOpenTheirPages() {
		SettingsActivity settings = settings();
		tapRow(settings, "facebookButton");
		Intent page = Player.nextStarted(settings);
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("fb", page.getData().getScheme());

		// nextStarted consumed the first intent, so this check sees only the rating start.
		tapRow(settings, "googlePlayButton");
		Intent rate = Player.nextStarted(settings);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market", rate.getData().getScheme());
	}

	@Test
	public void withoutTheAppsFacebookOpensTheBrowserAndRatingNothing() {
		SettingsActivity settings = settings();
		// From here on, startActivity throws ActivityNotFoundException for any intent that no
		// registered activity resolves, so of the intents below only the browser one can start.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://touch.facebook.com/pages/x/123456789012345"));
		ResolveInfo viewer = new ResolveInfo();
		viewer.activityInfo = new ActivityInfo();
		viewer.activityInfo.packageName = "browser";
		viewer.activityInfo.name = "browser.View";
		shadowOf(settings.getPackageManager()).addResolveInfoForIntent(browser, viewer);

		tapRow(settings, "facebookButton");
		assertEquals(browser.getData(), Player.nextStarted(settings).getData());
		tapRow(settings, "googlePlayButton");
		// With no app registered for the rating link, nothing is recorded as started.
		assertNull(Player.nextStarted(settings));
	}
}
