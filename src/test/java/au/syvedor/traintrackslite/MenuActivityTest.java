/*
 * Tests the start menu under Robolectric on a 1280 by 720 landscape screen: the title and star
 * animation, the Play and Build icons, the toolbox and More columns, and the map, delete, help,
 * scores and exit actions. Each test starts a fresh menu, which writes any missing demo maps into
 * app-private storage. Tests tap scene buttons at their centre and answer dialogs through Player.
 * HighScoreTable is checked both through the Scores dialog and directly, and each new table reads
 * back HighScores.properties.
 */
package au.syvedor.traintrackslite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.anddev.andengine.d.c_2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class MenuActivityTest {
	/**
	 * The four maps the menu writes on start, in the order the map list shows them.
	 */
	private static final String[] DEMOS = {"Demo Map 1", "Demo Map 2", "Demo Map 3", "Demo Map 4"};

	/** The menu as the splash starts it. */
	static MenuActivity menu() {
		Context app = RuntimeEnvironment.getApplication();
		return Player.start(MenuActivity.class, new Intent(app, MenuActivity.class));
	}

	static <T extends c_2> T button(MenuActivity menu, Class<T> type) {
		// Searches the scene's children, not a HUD. The first match is cast and returned.
		for (c_2 child : menu.getEngine().getScene().getChildren()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
		}
		throw new AssertionError(type.getSimpleName() + " not on the menu");
	}

	/** Taps the centre of the button's place on screen (the menu camera shows the scene 1:1). */
	static void tap(MenuActivity menu, Class<? extends org.anddev.andengine.d.f.e> type) {
		org.anddev.andengine.d.f.e b = button(menu, type);
		float[] centre = b.a(b.y() / 2, b.z() / 2, null);
		Player.tap(menu, centre[0], centre[1]);
	}

	static List<String> items(ListView list) {
		List<String> items = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			items.add((String) adapter.getItem(i));
		}
		return items;
	}

	static void write(String name, String text) throws Exception {
		// Mode 0 is Context.MODE_PRIVATE, which overwrites an existing file.
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(name, 0)) {
			out.write(text.getBytes());
		}
	}

	static String read(String name) throws Exception {
		try (FileInputStream in = RuntimeEnvironment.getApplication().openFileInput(name)) {
			// Decodes the bytes with the platform's default charset.
			return new String(in.readAllBytes());
		}
	}

	/** Size of the sprite on screen, relative to its own (rotation kept out). */
	static float scale(c_2 sprite) {
		// Passes the local points (0,0) and (1,0) through a() and measures the distance between
		// the results. An unscaled sprite gives 1 and a sprite shrunk to nothing gives 0, and
		// hypot ignores direction.
		float[] o = sprite.a(0, 0, null);
		float[] x = sprite.a(1, 0, null);
		return (float) Math.hypot(x[0] - o[0], x[1] - o[1]);
	}

	@Test
	public void opensWithTitleStarsModeLabelAndDemoMaps() {
		MenuActivity menu = menu();
		List<c_2> sprites = new ArrayList<>();
		String label = null;
		for (c_2 child : menu.getEngine().getScene().getChildren()) {
			// The exact-class test counts only plain d.f.d sprites. The d.g.a child is the mode
			// label.
			if (child.getClass() == org.anddev.andengine.d.f.d.class) {
				sprites.add(child);
			} else if (child instanceof org.anddev.andengine.d.g.a) {
				label = ((org.anddev.andengine.d.g.a) child).v();
			}
		}
		assertEquals(6, sprites.size()); // title, "lite", four stars
		assertEquals("   Game Mode: Standard, Medium", label);
		assertTrue(Arrays.asList(menu.fileList()).containsAll(Arrays.asList(DEMOS)));

		float[] min = new float[6];
		float[] max = new float[6];
		// Starting each min at 9, far above any scale measured here, lets the first sample set it.
		Arrays.fill(min, 9);
		// 150 steps of Player.run(20) sample every sprite's scale as the stars animate.
		for (int t = 0; t < 150; t++) {
			Player.run(20);
			for (int i = 0; i < 6; i++) {
				min[i] = Math.min(min[i], scale(sprites.get(i)));
				max[i] = Math.max(max[i], scale(sprites.get(i)));
			}
		}
		for (int i = 0; i < 2; i++) {
			// The first two sprites, the title and "lite", never change size.
			assertEquals(1, min[i], 0.001f);
			assertEquals(1, max[i], 0.001f);
		}
		for (int i = 2; i < 6; i++) { // each star pops up from nothing and shrinks away again
			assertEquals(0, min[i], 0.001f);
			assertTrue("star " + i + " max " + max[i], max[i] > 0.8f);
		}
	}

	@Test
	public void playIconListsTheMapsAndStartsThePickedOne() {
		MenuActivity menu = menu();
		tap(menu, MenuPlayButton.class);
		Dialog list = Player.dialog();
		assertTrue(list.isShowing());
		ListView maps = list.findViewById(R.id.listView);
		assertEquals(Arrays.asList(DEMOS), items(maps));

		// Position 2 is the third demo, "Demo Map 3". The list's click handler does not need a
		// view here.
		maps.performItemClick(null, 2, 2);
		Player.run(20);
		assertFalse(list.isShowing());
		Intent play = Player.nextStarted(menu);
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("Demo Map 3", play.getStringExtra("mapName"));
		// A play started from the menu passes an empty callerName.
		assertEquals("", play.getStringExtra("callerName"));

		tap(menu, MenuPlayButton.class);
		list = Player.dialog();
		Player.click(list, R.id.cancelButton);
		assertFalse(list.isShowing());
		// Cancel closes the list without starting anything.
		assertNull(Player.nextStarted(menu));
	}

	@Test
	public void buildIconOpensTheEditor() {
		MenuActivity menu = menu();
		tap(menu, MenuBuildButton.class);
		assertEquals(BuildActivity.class.getName(), Player.nextStarted(menu).getComponent().getClassName());
	}

	@Test
	public void toolboxAndMoreIconsShowAndHideTheirButtons() {
		MenuActivity menu = menu();
		tap(menu, SettingsButton.class); // hidden: the tap does nothing
		tap(menu, MenuExitButton.class);
		assertNull(Player.nextStarted(menu));
		assertFalse(menu.isFinishing());

		tap(menu, MenuToolboxButton.class);
		assertTrue(button(menu, SettingsButton.class).b());
		assertTrue(button(menu, MenuDeleteButton.class).b());
		tap(menu, MenuToolboxButton.class);
		assertFalse(button(menu, SettingsButton.class).b());
		assertFalse(button(menu, MenuDeleteButton.class).b());
		tap(menu, SettingsButton.class);
		assertNull(Player.nextStarted(menu));

		tap(menu, MenuMoreButton.class);
		assertTrue(button(menu, MenuHelpButton.class).b());
		assertTrue(button(menu, MenuScoresButton.class).b());
		assertTrue(button(menu, MenuExitButton.class).b());
		tap(menu, MenuToolboxButton.class); // one column at a time
		assertFalse(button(menu, MenuHelpButton.class).b());
		assertTrue(button(menu, SettingsButton.class).b());
		tap(menu, MenuMoreButton.class);
		// The first More tap shows its column again and the second hides it. Exit is then hidden,
		// and tapping it does nothing.
		tap(menu, MenuMoreButton.class);
		assertFalse(button(menu, MenuExitButton.class).b());
		tap(menu, MenuExitButton.class);
		assertFalse(menu.isFinishing());
	}

	@Test
	public void deleteButtonDeletesTheCheckedMapsAndCancelDeletesNone() {
		MenuActivity menu = menu();
		tap(menu, MenuToolboxButton.class);
		tap(menu, MenuDeleteButton.class);
		Dialog dialog = Player.dialog();
		ListView maps = dialog.findViewById(R.id.deleteListView);
		assertEquals(Arrays.asList(DEMOS), items(maps));
		// A map is checked, but Cancel must still delete nothing.
		maps.performItemClick(null, 0, 0);
		Player.click(dialog, R.id.cancelButton);
		assertFalse(dialog.isShowing());
		assertTrue(Arrays.asList(menu.fileList()).containsAll(Arrays.asList(DEMOS)));

		tap(menu, MenuDeleteButton.class);
		dialog = Player.dialog();
		maps = dialog.findViewById(R.id.deleteListView);
		assertFalse(maps.isItemChecked(0)); // a fresh list
		maps.performItemClick(null, 1, 1);
		// Positions 1 and 3 are "Demo Map 2" and "Demo Map 4", leaving Demo Maps 1 and 3. fileList
		// order is not fixed, so the names are sorted before comparing.
		maps.performItemClick(null, 3, 3);
		Player.click(dialog, R.id.okButton);
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList("Demo Map 1", "Demo Map 3"), sorted(menu.fileList()));
	}

	@Test
	public void helpButtonOpensTheHelpAndOkClosesIt() {
		MenuActivity menu = menu();
		tap(menu, MenuMoreButton.class);
		tap(menu, MenuHelpButton.class);
		Dialog help = Player.dialog();
		assertTrue(help.isShowing());
		assertEquals("Help", org.robolectric.Shadows.shadowOf(help).getTitle());
		Player.click(help, R.id.okButton);
		assertFalse(help.isShowing());
	}

	@Test
	public void scoresButtonListsTheTableBestFirst() throws Exception {
		MenuActivity menu = menu();
		tap(menu, MenuMoreButton.class);
		tap(menu, MenuScoresButton.class); // no saved table: its empty rows
		Dialog scores = Player.dialog();
		// Ten empty rows, each showing the score, three spaces and the name.
		assertEquals(Arrays.asList(fill("0   ---")), items(scores.findViewById(R.id.listView)));
		Player.click(scores, R.id.okButton);
		assertFalse(scores.isShowing());

		HighScoreTable table = new HighScoreTable(menu);
		table.addScore(300, "Bo");
		table.addScore(500, "Al");
		table.addScore(400, ""); // the name left empty
		tap(menu, MenuScoresButton.class);
		List<String> rows = items(Player.dialog().findViewById(R.id.listView));
		// Rows are sorted by score, best first. The empty name shows as nothing after the spaces,
		// and the remaining rows stay "0   ---".
		assertEquals(Arrays.asList("500   Al", "400   ", "300   Bo", "0   ---"), rows.subList(0, 4));
	}

	@Test
	public void exitButtonAndBackFinishTheMenu() {
		MenuActivity menu = menu();
		tap(menu, MenuMoreButton.class);
		tap(menu, MenuExitButton.class);
		assertTrue(menu.isFinishing());
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(menu);
		assertTrue(ShadowProcess.wasKilled(Process.myPid())); // Robolectric only records the kill
		// Destroying the menu also empties its scene.
		assertTrue(menu.getEngine().getScene().getChildren().isEmpty());

		// Clears the recorded kill so that the Back case must record its own.
		ShadowProcess.clearKilledProcesses();
		menu = menu();
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(menu);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void mapListIsSortedLeavesOutTheScoresAndKeepsSavedMaps() throws Exception {
		// A map already on disk is kept as it is: "mine" survives the menu's start, while the
		// missing demos are written fresh.
		write("Demo Map 2", "mine");
		write("beta", "x");
		write("alpha", "x");
		write("Alpha", "x");
		write("HighScores.properties", "1=5|A\r\n");
		MenuActivity menu = menu();
		assertEquals("mine", read("Demo Map 2"));
		assertTrue(read("Demo Map 1").startsWith("train.count=1\r\n"));
		tap(menu, MenuPlayButton.class);
		// Names sort ignoring case, so "beta" comes before "Demo Map 1". HighScores.properties is
		// left out of the list.
		assertEquals(Arrays.asList("Alpha", "alpha", "beta", "Demo Map 1", "Demo Map 2", "Demo Map 3", "Demo Map 4"),
				items(Player.dialog().findViewById(R.id.listView)));
	}

	@Test
	public void highScoreTableRanksBelowTiesKeepsTenAndResetsABrokenFile() throws Exception {
		MenuActivity menu = menu();
		HighScoreTable table = new HighScoreTable(menu);
		for (int i = 1; i <= 10; i++) {
			table.addScore(i * 100, "p" + i);
		}
		// With scores 100 to 1000, ranks start at 1 and a tie ranks below. 100 equals the lowest
		// of ten and ranks nowhere (-1), 101 beats it for rank 10, and 1000 ties the top for rank
		// 2.
		assertEquals(-1, table.findRank(100));
		assertEquals(10, table.findRank(101));
		assertEquals(2, table.findRank(1000));
		table.addScore(900, "new"); // a tie ranks below: after p9, and p1 drops out
		// A new table reads the file, so this checks what addScore saved. Rows hold "score|name",
		// best first at index 0.
		String[] rows = new HighScoreTable(menu).getScores(); // read back from the file
		assertEquals("900|p9", rows[1]);
		assertEquals("900|new", rows[2]);
		assertEquals("200|p2", rows[9]);
		table.addScore(100, "low"); // ranks nowhere: the table stays as it was
		assertArrayEquals(rows, new HighScoreTable(menu).getScores());

		// A row without "|" makes the whole file unusable. The table falls back to ten "0|---"
		// rows and writes them back to the file.
		write("HighScores.properties", "1=5|A\r\n2=7\r\n");
		assertArrayEquals(fill("0|---"), new HighScoreTable(menu).getScores());
		assertTrue(read("HighScores.properties").startsWith("1=0|---\r\n2=0|---\r\n"));
	}

	private static String[] fill(String row) {
		// Ten rows, the table's full length.
		String[] rows = new String[10];
		Arrays.fill(rows, row);
		return rows;
	}

	private static List<String> sorted(String[] names) {
		List<String> list = new ArrayList<>(Arrays.asList(names));
		list.sort(null);
		return list;
	}
}
