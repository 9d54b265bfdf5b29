/*
 * Tests the map editor (BuildActivity) under Robolectric on a 1280 by 720 landscape screen, first
 * one test per file job and then the rules those jobs rest on. Each test starts a fresh editor
 * through Player and presses HUD buttons by tapping their screen centre. It answers dialogs by
 * button id, then checks the editor's fields, the scene's sprites and the map files in app-private
 * storage. A map file is a properties file: mapData is a run of nine-digit tiles (three digits
 * column, three row, three tile id) that must match mapChecksum, and trains and traffic are
 * records counted by their .count keys. The demo maps exist only after demoMaps() has started the
 * menu.
 */
package au.syvedor.traintrackslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import org.anddev.andengine.d.SizedShape;
import org.anddev.andengine.d.c_2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The editor's file jobs: new, open, save, map properties, play, help, exit and Back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class EditorFileTest {
	/** The track the drag in layTrack lays: straight rail (id 3) on tiles 1,1 and 2,1. */
	private static final String TRACK = "001001003002001003";

	// ---- one test per job ----

	@Test
	public void newMapAsksToSaveThenOpensABlankMapOfTheChosenNameAndSize() throws IOException {
		BuildActivity a = editor();
		layTrack(a);
		press(a, MoreButton.class);
		press(a, NewMapButton.class);
		assertEquals("New Map...", title(Player.dialog()));
		// The laid track leaves the map modified, so New first shows a save prompt. Yes writes the
		// map under its current name, "Map 1", before the new-map dialog appears.
		Player.click(Player.dialog(), R.id.yesButton);
		assertEquals(TRACK, file("Map 1").getProperty("mapData"));

		Dialog d = Player.dialog();
		assertEquals("New map...", title(d));
		((EditText) d.findViewById(R.id.nameText)).setText("Yard");
		// The dialog starts at the screen's 21 by 12 tiles (see the empty-size case below). One
		// minus and one plus give 20 columns and 13 rows, which with 60-pixel tiles is 1200 by 780
		// pixels.
		Player.click(d, R.id.colButtonMinus);
		Player.click(d, R.id.rowButtonAdd);
		Player.click(d, R.id.okButton);
		assertFalse(d.isShowing());
		assertEquals("Yard", a.mapName);
		assertEquals(20 * 60, a.mapEngine.getMapWidth());
		assertEquals(13 * 60, a.mapEngine.getMapHeight());
		assertEquals("", a.mapEngine.encodeMap());
	}

	@Test
	public void openMapAsksToSaveThenLoadsTheTilesTrainsAndVehiclesOfThePickedMap() throws IOException {
		// Open lists the saved files, so the demo maps are written first. The list is expected in
		// sorted order, with the saved "Map 1" after the demos.
		demoMaps();
		BuildActivity a = editor();
		layTrack(a);
		press(a, MoreButton.class);
		press(a, OpenMapButton.class);
		assertEquals("Open Map...", title(Player.dialog()));
		Player.click(Player.dialog(), R.id.yesButton);
		assertEquals(TRACK, file("Map 1").getProperty("mapData"));

		Dialog list = Player.dialog();
		assertEquals(Arrays.asList("Demo Map 1", "Demo Map 2", "Demo Map 3", "Demo Map 4", "Map 1"), items(list));
		pick(list, "Demo Map 1");
		Properties p = file("Demo Map 1");
		assertEquals("Demo Map 1", a.mapName);
		// Demo Map 1 is 13 columns wide, so its width is 13 * 60 pixels.
		assertEquals(13 * 60, a.mapEngine.getMapWidth());
		assertEquals(p.getProperty("mapData"), a.mapEngine.encodeMap());
		// Trains are the 54-wide sprites and vehicles the 28-wide ones. Each set holds the
		// "col,row" tiles they sit on.
		assertEquals(new TreeSet<>(Arrays.asList("6,0", "7,0", "8,0", "9,0", "10,0")), sprites(a, 54));
		assertEquals(new TreeSet<>(Arrays.asList("12,7", "0,3")), sprites(a, 28));
		// A freshly loaded map counts as unmodified.
		assertFalse(a.mapModified);
	}

	@Test
	public void openRefusesAMapWhoseChecksumDoesNotMatch() throws IOException {
		BuildActivity a = editor();
		// mapChecksum is the md5 of a different tile string than mapData. The file therefore fails
		// the check even though every other key is well formed.
		write("Forged", "train.count=0\r\ntraffic.count=0\r\nmapBkgd=327\r\nmapCol=10\r\nmapRow=10\r\nmapData=" + TRACK
				+ "\r\nmapChecksum=" + ObjectFactory.md5("001001001"));
		press(a, MoreButton.class);
		press(a, OpenMapButton.class);
		pick(Player.dialog(), "Forged");
		assertEquals("Invalid map", ShadowToast.getTextOfLatestToast());
		// A refused map finishes the editor and keeps the name of the map that was already open.
		assertTrue(a.isFinishing());
		assertEquals("Map 1", a.mapName);
	}

	@Test
	public void saveWritesTheMapFileThatPlayAccepts() throws IOException {
		demoMaps();
		BuildActivity a = editor();
		// Demo Map 4 holds trains, vehicles and 30 by 20 tiles, so saving it writes every key.
		open(a, "Demo Map 4");
		Properties before = file("Demo Map 4");
		press(a, MoreButton.class);
		press(a, SaveButton.class);
		Properties p = file("Demo Map 4");
		// Cars and traffic records are compared as sets. Record order and the way cars split into
		// trains are not checked; only that each "texture,col,row" car and each traffic record
		// comes back.
		assertEquals(cars(before), cars(p));
		assertEquals(records(before, "traffic"), records(p, "traffic"));
		assertEquals("327", p.getProperty("mapBkgd"));
		assertEquals("30", p.getProperty("mapCol"));
		assertEquals("20", p.getProperty("mapRow"));
		assertEquals(a.mapEngine.encodeMap(), p.getProperty("mapData"));
		// The checksum is the md5 of mapData exactly as written, which is the check Open applies
		// (see the forged-map test).
		assertEquals(ObjectFactory.md5(p.getProperty("mapData")), p.getProperty("mapChecksum"));
		assertAcceptedByPlay("Demo Map 4");
	}

	@Test
	public void mapPropertiesRenameAndResizeAndDropTrainsAndVehiclesOutside() throws IOException {
		demoMaps();
		BuildActivity a = editor();
		open(a, "Demo Map 4");
		assertEquals(20, sprites(a, 54).size());
		assertEquals(6, sprites(a, 28).size());
		List<String> kept = new ArrayList<>();
		// Keeps the tiles inside the 20 by 15 target, that is columns 0-19 and rows 0-14. The
		// column and row are read from the first two three-digit fields of each nine-digit tile.
		for (String tile : chunks(a.mapEngine.encodeMap())) {
			if (Integer.parseInt(tile.substring(0, 3)) < 20 && Integer.parseInt(tile.substring(3, 6)) < 15) {
				kept.add(tile);
			}
		}
		press(a, MoreButton.class);
		press(a, PropertiesButton.class);
		Dialog d = Player.dialog();
		assertEquals("Modify map...", title(d));
		assertEquals("Demo Map 4", text(d, R.id.nameText));
		((EditText) d.findViewById(R.id.nameText)).setText("Small");
		// The map starts at the saved 30 columns and 20 rows, so ten minus and five minus clicks
		// leave 20 by 15.
		for (int i = 0; i < 10; i++) {
			Player.click(d, R.id.colButtonMinus);
		}
		for (int i = 0; i < 5; i++) {
			Player.click(d, R.id.rowButtonMinus);
		}
		Player.click(d, R.id.okButton);
		assertEquals("Small", a.mapName);
		assertEquals(20 * 60, a.mapEngine.getMapWidth());
		assertEquals(15 * 60, a.mapEngine.getMapHeight());
		// train.0 (row 1) and train.1 (row 14) stay, train.2 (row 17) goes; every vehicle with a
		// loop end or tile in column 29 goes.
		assertEquals(12, sprites(a, 54).size());
		assertFalse(sprites(a, 54).contains("13,17"));
		assertEquals(new TreeSet<>(Arrays.asList("8,10", "13,8")), sprites(a, 28));
		// Tiles outside the new size are dropped, and the rest keep their order.
		assertEquals(kept, chunks(a.mapEngine.encodeMap()));

		press(a, MoreButton.class);
		press(a, PropertiesButton.class);
		d = Player.dialog();
		((TextView) d.findViewById(R.id.colText)).setText("");
		((TextView) d.findViewById(R.id.rowText)).setText("");
		Player.click(d, R.id.okButton);
		// empty sizes take the screen's: 1280 / 60 columns and 720 / 60 rows
		assertEquals(21 * 60, a.mapEngine.getMapWidth());
		assertEquals(12 * 60, a.mapEngine.getMapHeight());
	}

	@Test
	public void playSavesTheMapAndStartsPlayWithItAndBackReturnsToTheEditor() throws IOException {
		BuildActivity a = editor();
		layTrack(a);
		press(a, MoreButton.class);
		// Play saves first, so the started PlayActivity reads the map just written. The map's name
		// travels as the mapName extra.
		press(a, PlayButton.class);
		assertEquals(TRACK, file("Map 1").getProperty("mapData"));
		Intent play = Player.nextStarted(a);
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("Map 1", play.getStringExtra("mapName"));
		assertAcceptedByPlay("Map 1");

		// Returning from play is driven by pausing and resuming the editor and then running
		// Player, before the editor's tool state and HUD are checked.
		Instrumentation in = ShadowInstrumentation.getInstrumentation();
		in.callActivityOnPause(a);
		in.callActivityOnResume(a);
		Player.run(100);
		assertEquals(7, a.touchMode);
		assertEquals(1000, a.currentState);
		assertFalse(hud(a, PlayButton.class).b());
		assertEquals(1, ((org.anddev.andengine.d.f.a) hud(a, MoveButton.class)).H());
	}

	@Test
	public void helpShowsTheEditorHelpUntilOk() {
		BuildActivity a = editor();
		// Help is pressed straight from the HUD, without opening More first.
		press(a, HelpButton.class);
		Dialog d = Player.dialog();
		assertEquals("Help", title(d));
		assertTrue(d.isShowing());
		Player.click(d, R.id.okButton);
		assertFalse(d.isShowing());
	}

	@Test
	public void backClosesThePanelThenTheToolsThenAsksToSaveAndLeaves() {
		BuildActivity a = editor();
		layTrack(a);
		// TopToolTouchHandler opens the panel tracked through the d.c.c entity's b(). Back closes
		// that panel first, then the More column, and only the third Back reaches the exit prompt.
		press(a, TopToolTouchHandler.class);
		assertTrue(hud(a, org.anddev.andengine.d.c.c.class).b());
		a.onBackPressed();
		assertFalse(hud(a, org.anddev.andengine.d.c.c.class).b());
		press(a, MoreButton.class);
		assertTrue(hud(a, ExitButton.class).b());
		a.onBackPressed();
		assertFalse(hud(a, ExitButton.class).b());
		assertFalse(a.isFinishing());

		a.onBackPressed();
		assertEquals("Exit...", title(Player.dialog()));
		// No leaves without saving, so no "Map 1" file is left behind.
		Player.click(Player.dialog(), R.id.noButton);
		assertTrue(a.isFinishing());
		assertFalse(Arrays.asList(a.fileList()).contains("Map 1"));
	}

	// ---- rules and branches the jobs rest on ----

	@Test
	public void savePromptsCancelStaysNoDiscardsAndExitYesSavesAndLeaves() throws IOException {
		BuildActivity a = editor();
		layTrack(a);
		press(a, MoreButton.class);
		press(a, NewMapButton.class);
		Dialog prompt = Player.dialog();
		// Cancel on the save prompt drops New and keeps the laid track.
		Player.click(prompt, R.id.cancelButton);
		assertFalse(prompt.isShowing());
		assertEquals(TRACK, a.mapEngine.encodeMap());

		write("Map 7", ""); // a saved map, so that Open has a list to show
		press(a, MoreButton.class);
		press(a, OpenMapButton.class);
		// No skips the save, so the list holds "Map 7" alone and no "Map 1".
		Player.click(Player.dialog(), R.id.noButton);
		assertEquals(Arrays.asList("Map 7"), items(Player.dialog()));
		Player.click(Player.dialog(), R.id.cancelButton);

		press(a, MoreButton.class);
		press(a, ExitButton.class);
		assertEquals("Exit...", title(Player.dialog()));
		// Yes on the exit prompt saves under "Map 1" and then finishes.
		Player.click(Player.dialog(), R.id.yesButton);
		assertEquals(TRACK, file("Map 1").getProperty("mapData"));
		assertTrue(a.isFinishing());
	}

	/** Cancel leaves a dialog cached: New, Props and Open must still show and apply the current state. */
	@Test
	public void dialogsShowCurrentStateAfterAnEarlierCancel() throws IOException {
		BuildActivity a = editor();
		press(a, MoreButton.class);
		press(a, NewMapButton.class);
		Player.click(Player.dialog(), R.id.cancelButton);
		press(a, MoreButton.class);
		press(a, PropertiesButton.class);
		Player.click(Player.dialog(), R.id.cancelButton);
		press(a, MoreButton.class);
		press(a, OpenMapButton.class); // nothing saved yet: no list
		press(a, HelpButton.class);
		Player.click(Player.dialog(), R.id.okButton);

		press(a, MoreButton.class);
		press(a, NewMapButton.class);
		((EditText) Player.dialog().findViewById(R.id.nameText)).setText("Yard");
		Player.click(Player.dialog(), R.id.okButton);
		assertEquals("Yard", a.mapName);
		press(a, MoreButton.class);
		press(a, PropertiesButton.class);
		assertEquals("Yard", text(Player.dialog(), R.id.nameText));
		Player.click(Player.dialog(), R.id.cancelButton);

		write("Map 7", "");
		press(a, MoreButton.class);
		press(a, OpenMapButton.class);
		Player.click(Player.dialog(), R.id.cancelButton);
		press(a, MoreButton.class);
		// Save writes "Yard", so the next Open list shows it after "Map 7".
		press(a, SaveButton.class);
		press(a, MoreButton.class);
		press(a, OpenMapButton.class);
		assertEquals(Arrays.asList("Map 7", "Yard"), items(Player.dialog()));
		Player.click(Player.dialog(), R.id.cancelButton);

		for (int i = 0; i < 2; i++) { // the second time the save prompt was shown before
			layTrack(a);
			press(a, MoreButton.class);
			press(a, NewMapButton.class);
			Dialog prompt = Player.dialog();
			Player.click(prompt, R.id.noButton);
			assertFalse(prompt.isShowing());
			// OK starts a blank map. layTrack's own check needs that, so the next pass can lay
			// track and bring the prompt back.
			Player.click(Player.dialog(), R.id.okButton);
		}
	}

	@Test
	public void newMapAfterNoDiscardsTheChangesAndStartsUnchanged() {
		BuildActivity a = editor();
		layTrack(a);
		press(a, MoreButton.class);
		press(a, NewMapButton.class);
		// No discards the track. The blank map that follows counts as unchanged, so Exit then
		// finishes at once with no prompt and no file written.
		Player.click(Player.dialog(), R.id.noButton);
		Player.click(Player.dialog(), R.id.okButton);
		assertEquals("", a.mapEngine.encodeMap());
		press(a, MoreButton.class);
		press(a, ExitButton.class);
		assertTrue(a.isFinishing());
		assertEquals(0, a.fileList().length);
	}

	@Test
	public void plusAndMinusKeepColumnsAndRowsBetween2And40() {
		BuildActivity a = editor();
		press(a, MoreButton.class);
		press(a, NewMapButton.class);
		Dialog d = Player.dialog();
		// Twenty passes move the columns 20 steps down from 21 and the rows 40 steps up from 12.
		// Unlimited, that would give 1 and 52, but the values stop at 2 and 40.
		for (int i = 0; i < 20; i++) {
			Player.click(d, R.id.colButtonMinus);
			Player.click(d, R.id.rowButtonAdd);
			Player.click(d, R.id.rowButtonAdd);
		}
		// One-digit values are shown padded as "  2", while two-digit values have no padding.
		assertEquals("  2", text(d, R.id.colText));
		assertEquals("40", text(d, R.id.rowText));
		Player.click(d, R.id.colButtonAdd);
		Player.click(d, R.id.rowButtonMinus);
		assertEquals("  3", text(d, R.id.colText));
		assertEquals("39", text(d, R.id.rowText));
		// Forty more pluses from 3 would reach 43, but the cap holds the value at 40.
		for (int i = 0; i < 40; i++) {
			Player.click(d, R.id.colButtonAdd);
		}
		assertEquals("40", text(d, R.id.colText));
	}

	@Test
	public void nextMapNameIsOnePastTheHighestSavedMapN() throws IOException {
		// Only names of the form "Map N" with a numeric N count. "Map 10" is the highest, "Map x"
		// has no number and "Demo Map 40" has another prefix, so the next name is "Map 11".
		write("Map 2", "");
		write("Map 10", "");
		write("Map x", "");
		write("Demo Map 40", "");
		assertEquals("Map 11", editor().nextMapName());
	}

	@Test
	public void carsSideBySideInARowAreOneTrainAndVehiclesRoundTrip() {
		HashMap<String, Object> cars = new HashMap<>();
		for (String key : new String[] {"3,1", "2,1", "5,1", "2,2"}) {
			org.anddev.andengine.d.f.a car = new org.anddev.andengine.d.f.a(0, 0, 54, 36, null);
			// Car 2,2 gets "4" through a() and the others "1". That value leads each car in the
			// encoded record, as in "4,2,2".
			car.a(key.equals("2,2") ? "4" : "1");
			cars.put(key, car);
		}
		// 2,1 and 3,1 sit side by side in row 1 and form one train, listed in column order. 5,1 is
		// cut off by the empty column 4, and 2,2 lies in another row, so each forms a train of its
		// own.
		assertEquals(Arrays.asList("1,2,1:1,3,1:-1,0:0.8", "1,5,1:-1,0:0.8", "4,2,2:-1,0:0.8"), ObjectFactory.encodeTracks(cars));

		TrainState t = ObjectFactory.parseTrackAt("2,5,19,29,0,5,19:0,1:1.0", 0);
		// Parsing a record and encoding it again gives back the same text.
		assertEquals("2,5,19,29,0,5,19:0,1:1.0", ObjectFactory.encodeTrack(t));
		assertEquals(5, t.offsetX);
		assertEquals(20, t.offsetY);
	}

	// ---- helpers ----

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the editor as the menu's Build icon does. */
	private static BuildActivity editor() {
		return Player.start(BuildActivity.class, new Intent(context(), BuildActivity.class));
	}

	/** Lets the menu write its demo maps, as it does on every start. */
	private static void demoMaps() {
		// Only the menu's side effect of writing the demo files is needed, so the menu is finished
		// at once.
		Player.start(MenuActivity.class, new Intent(context(), MenuActivity.class)).finish();
	}

	private static c_2 hud(BuildActivity a, Class<?> type) {
		// Returns the first HUD child of the given type. A type that is not on the HUD fails the
		// test with the type in the message.
		for (c_2 e : a.getEngine().getCamera().getHud().getChildren()) {
			if (type.isInstance(e)) {
				return e;
			}
		}
		throw new AssertionError(type);
	}

	/** Taps a HUD button at the centre of where it is on screen. */
	private static void press(BuildActivity a, Class<?> type) {
		float[] centre = ((SizedShape) hud(a, type)).getSceneCenter();
		Player.tap(a, centre[0], centre[1]);
	}

	/** With the track tool, drags along row 1 from column 1 to column 3 (the map sits at 0,0, zoom 1). */
	private static void layTrack(BuildActivity a) {
		press(a, ModeOneButton.class);
		// With 60-pixel tiles, x 90, 150 and 210 are the middles of columns 1, 2 and 3, and y 90
		// is the middle of row 1.
		Player.drag(a, 90, 90, 150, 90, 210, 90);
		// The map must hold no other tiles for this check to pass, so layTrack is used only on a
		// blank map.
		assertEquals(TRACK, a.mapEngine.encodeMap());
	}

	/** Tiles ("col,row") of the trains (54 wide) or vehicles (28 wide) shown on the map. */
	private static TreeSet<String> sprites(BuildActivity a, int width) {
		TreeSet<String> tiles = new TreeSet<>();
		for (c_2 e : a.getEngine().getScene().getChildren()) {
			// The exact-class test leaves out subclasses of d.f.a, and the width tells trains (54)
			// from vehicles (28). d() and e() are divided by 60 and truncated to give "col,row",
			// so 390 and 0 give "6,0".
			if (e.getClass() == org.anddev.andengine.d.f.a.class && e.b() && ((SizedShape) e).y() == width) {
				tiles.add((int) e.d() / 60 + "," + (int) e.e() / 60);
			}
		}
		return tiles;
	}

	private static void open(BuildActivity a, String name) {
		// Used only right after editor(), where no save prompt can come before the list.
		press(a, MoreButton.class);
		press(a, OpenMapButton.class);
		pick(Player.dialog(), name);
		assertEquals(name, a.mapName);
	}

	private static List<String> items(Dialog list) {
		ListView v = (ListView) list.findViewById(R.id.listView);
		List<String> items = new ArrayList<>();
		for (int i = 0; i < v.getAdapter().getCount(); i++) {
			items.add((String) v.getAdapter().getItem(i));
		}
		return items;
	}

	private static void pick(Dialog list, String name) {
		ListView v = (ListView) list.findViewById(R.id.listView);
		// The name must be in the list; otherwise indexOf returns -1 and getView is asked for
		// position -1.
		int i = items(list).indexOf(name);
		v.performItemClick(v.getAdapter().getView(i, null, v), i, i);
		Player.run(20);
	}

	private static String title(Dialog d) {
		// String.valueOf turns a null title into "null" instead of throwing.
		return String.valueOf(shadowOf(d).getTitle());
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static void write(String name, String content) throws IOException {
		// MODE_PRIVATE replaces any existing file. Empty content still makes a file that the Open
		// list shows.
		try (FileOutputStream out = context().openFileOutput(name, Context.MODE_PRIVATE)) {
			out.write(content.getBytes());
		}
	}

	private static Properties file(String name) throws IOException {
		Properties p = new Properties();
		try (InputStream in = context().openFileInput(name)) {
			p.load(in);
		}
		return p;
	}

	private static TreeSet<String> records(Properties p, String key) {
		TreeSet<String> records = new TreeSet<>();
		// The count key must be present, since parseInt(null) throws NumberFormatException. The
		// TreeSet makes the result independent of record order and merges duplicate records.
		for (int i = 0; i < Integer.parseInt(p.getProperty(key + ".count")); i++) {
			records.add(p.getProperty(key + "." + i));
		}
		return records;
	}

	/** Every train car as "texture,col,row". */
	private static TreeSet<String> cars(Properties p) {
		TreeSet<String> cars = new TreeSet<>();
		for (String train : records(p, "train")) {
			for (String car : train.split(":")) {
				// Only parts with three comma fields are cars. In "1,2,1:1,3,1:-1,0:0.8" that
				// keeps "1,2,1" and "1,3,1" and drops "-1,0" and "0.8".
				if (car.split(",").length == 3) {
					cars.add(car);
				}
			}
		}
		return cars;
	}

	private static List<String> chunks(String mapData) {
		List<String> tiles = new ArrayList<>();
		// mapData is split into nine-character tiles. A length that is not a multiple of 9 makes
		// substring throw at the tail.
		for (int i = 0; i < mapData.length(); i += 9) {
			tiles.add(mapData.substring(i, i + 9));
		}
		return tiles;
	}

	private static void assertAcceptedByPlay(String name) {
		Intent intent = new Intent(context(), PlayActivity.class).putExtra("mapName", name);
		PlayActivity play = Player.start(PlayActivity.class, intent);
		// Play accepts the map if it keeps running and its latest toast is not "Invalid map". No
		// toast at all gives null, which also passes.
		assertFalse(play.isFinishing());
		assertFalse("Invalid map".equals(ShadowToast.getTextOfLatestToast()));
	}
}
