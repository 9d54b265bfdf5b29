/*
 * Robolectric tests that load hand-built maps into PlayActivity and advance its clock through
 * Player to check loading, train and traffic movement, and what taps on cells and cars change.
 * save() writes each map to app-private storage as properties text: the tile data plus an md5 of
 * exactly that data. play() then opens PlayActivity with the map's name in the mapName extra. The
 * helpers turn a cell or a car into a screen tap using the camera's current zoom and offset.
 * cell() reads a car's grid position from its TrainState, so paths are recorded as space-separated
 * "col,row" strings and compared whole.
 */
package au.syvedor.traintrackslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.anddev.andengine.d.c_2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Playing a map: loading, trains, traffic and taps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class PlayMapTest {
	/**
	 * 9x5: a 2-car train at (0,1)-(1,1) (its lead on crossing 107) heading east through curves 7
	 * and 21, signal 227, crossing 107 and switch 41 to buffer 121; switch 41 turned leads north
	 * to the top edge; a 1-car type 15 train at (0,0).
	 */
	private static final String RAILS = "000000003001000003007000001000001003001001107002001007007001001"
			+ "002002021003002003004002227005002107006002003007002041008002121";

	/** 12x3: row 0 every flippable tile; a 2-car train ending on buffer 121; a 2-car train heading south. */
	private static final String YARD = "000000025001000027002000029003000041004000043005000045006000047"
			+ "007000049008000227009000229010000087011000107000001003001001121011001001011002001";

	/** 6x2: a road along row 0 with crossing 87 at (3,0), running off the east edge. */
	private static final String LANE = "000000101001000101002000101003000087004000101005000101";

	/**
	 * The checksum is taken over exactly the string written as mapData, so a map with a
	 * mismatching checksum has to be written directly, as the refusal test does. properties must
	 * end in \r\n because mapBkgd is appended straight after it.
	 */
	private static PlayActivity play(String name, String properties, String data) {
		save(name, properties + "mapBkgd=327\r\nmapData=" + data + "\r\nmapChecksum=" + ObjectFactory.md5(data));
		PlayActivity play = Player.start(PlayActivity.class, intent(name));
		// 200 ms of simulated time lets loading finish before any assertion; the demo-map test
		// instead uses Robolectric.buildActivity with no run, so it can see the loading sprite
		// first.
		Player.run(200);
		return play;
	}

	/**
	 * train.1 lists two cars, which the tests read as mTrainGroups[1], with trains[0] at 0,1 as
	 * the rear and trains[1] at 1,1 as the lead.
	 */
	private static PlayActivity rails() {
		return play("Rails", "train.count=2\r\ntrain.0=15,0,0:-1,0:0.8\r\ntrain.1=0,0,1:1,1,1:-1,0:0.8\r\n"
				+ "traffic.count=0\r\nmapCol=9\r\nmapRow=5\r\n", RAILS);
	}

	private static void save(String name, String text) {
		// Mode 0 is MODE_PRIVATE and replaces any earlier file of the same name, so the two tests
		// that both save Yard each start from the same text.
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(name, 0)) {
			out.write(text.getBytes());
		} catch (IOException e) {
			// Wrapping the IOException lets the helpers call save() without a throws clause while
			// still failing the test.
			throw new AssertionError(e);
		}
	}

	/** The menu's way in: PlayActivity with the map's name. */
	private static Intent intent(String mapName) {
		return new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class).putExtra("mapName", mapName);
	}

	/** A tap at a scene point: screen = (scene - camera min) * zoom. */
	private static void tap(PlayActivity play, float x, float y) {
		// Worked example: with zoom 2, c() returning 100 and e() returning 0, scene point (450,
		// 150) becomes screen point (700, 300).
		float zoom = play.mCamera.s();
		Player.tap(play, (x - play.mCamera.c()) * zoom, (y - play.mCamera.e()) * zoom);
	}

	private static void tapCell(PlayActivity play, int col, int row) {
		// Aims at the middle of a 60-unit cell: column 7, row 2 gives scene point (450, 150).
		tap(play, col * 60 + 30, row * 60 + 30);
	}

	private static void tapCar(PlayActivity play, org.anddev.andengine.d.f.a car) {
		// Uses the same centre formula as the placement assertions, so a tap lands on the car the
		// tests just measured.
		tap(play, car.d() + car.y() / 2, car.e() + car.z() / 2);
	}

	private static String cell(c_2 car) {
		// The cast requires the car's u() to hold a TrainState; traffic sprites are read the same
		// way in the traffic tests.
		TrainState state = (TrainState) car.u();
		return state.gridCol + "," + state.gridRow;
	}

	private static int tileAt(PlayActivity play, int col, int row) {
		// Reads the object layer, which is the layer updateTile flips, so a successful tap shows
		// up here as a new id.
		return play.mGame.trains.getObjectLayer().a(col, row).a();
	}

	/** Visibility of the signal sprites drawn on a cell, in the order they were added. */
	private static String signalsAt(PlayActivity play, int col, int row) {
		StringBuilder shown = new StringBuilder();
		// A sprite counts when its d() and e() fall inside the cell's 60-unit square. The u() ==
		// null test skips anything carrying data, such as cars with their TrainState.
		// getChildren() keeps the order of adding, so "on off" versus "off on" shows which of the
		// cell's two signal sprites is visible.
		for (c_2 child : play.mScene.getChildren()) {
			if (child instanceof org.anddev.andengine.d.f.d && child.u() == null && child.d() >= col * 60
					&& child.d() < col * 60 + 60 && child.e() >= row * 60 && child.e() < row * 60 + 60) {
				shown.append(child.b() ? "on " : "off ");
			}
		}
		// trim drops the trailing space; a cell without signal sprites yields "", which the YARD
		// crossing columns expect.
		return shown.toString().trim();
	}

	@Test
	public void aDemoMapLoadsWithItsTrainsTrafficSignalsHudAndIntro() {
		Player.start(MenuActivity.class, null);
		// Built with setup() and no clock run, so the loading sprite is still showing; its centre
		// is the middle of the 1280x720 screen, (640, 360).
		PlayActivity play = Robolectric.buildActivity(PlayActivity.class, intent("Demo Map 1")).setup().get();
		org.anddev.andengine.d.f.d loading = play.mLoadingSprite;
		List<c_2> scene = play.mScene.getChildren();
		assertTrue(scene.contains(loading) && loading.b());
		assertEquals(640, loading.d() + loading.y() / 2, 0);
		assertEquals(360, loading.e() + loading.z() / 2, 0);

		// After 300 ms the sprite must be both hidden and removed from the scene, not merely made
		// invisible.
		Player.run(300);
		assertFalse(loading.b() || scene.contains(loading));
		TrackMap map = play.mGame.trains;
		assertTrue(scene.contains(map.getLayer(0)) && scene.contains(map.getLayer(1)));
		assertEquals(327, map.getLayer(0).a(4, 4).a());
		assertEquals(27, tileAt(play, 2, 0));
		// The demo map yields one train group of five cars along row 0, plus two traffic sprites
		// in mTrainSprites.
		assertEquals(1, play.mTrainGroups.length);
		StringBuilder cars = new StringBuilder();
		for (org.anddev.andengine.d.f.a car : play.mTrainGroups[0].trains) {
			assertTrue(scene.contains(car));
			cars.append(cell(car)).append(' ');
		}
		assertEquals("6,0 7,0 8,0 9,0 10,0", cars.toString().trim());
		assertEquals(2, play.mTrainSprites.length);
		assertTrue(scene.contains(play.mTrainSprites[0]) && scene.contains(play.mTrainSprites[1]));
		assertEquals("on off", signalsAt(play, 2, 0));
		assertEquals("on off", signalsAt(play, 12, 1));

		StringBuilder hud = new StringBuilder();
		// Only visible items are listed, in child order, so the expected string also fixes the
		// order in which the HUD items were attached.
		for (c_2 item : play.mCamera.getHud().getChildren()) {
			if (item.b()) {
				hud.append(item.getClass().getSimpleName()).append(' ');
			}
		}
		// d and a: the score sprite and label (the map has stations)
		assertEquals("SpeedToggleButton PlayPauseButton PlayFitButton d a PlayFollowButton", hud.toString().trim());
		// The opening zoom equals getFillScale for the screen size, and c() starts at 0.
		assertEquals(map.getFillScale(1280, 720), play.mCamera.s(), 0);
		assertEquals(0, play.mCamera.c(), 0);
		assertEquals(780, play.mCamera.d(), 0.01);
		assertEquals("Keep your trains on schedule and transport passengers between stations. Each passenger is "
				+ "coloured to match their destination station.", ShadowToast.getTextOfLatestToast());

		// Opening the Rails map after the demo adds no toast to the count.
		int toasts = ShadowToast.shownToastCount();
		rails();
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void aMapWithABadChecksumOrNoFileIsRefused() {
		// The stored checksum 1 does not match the md5 of the data, so loading shows Invalid map
		// and the activity finishes.
		save("Bad", "train.count=0\r\ntraffic.count=0\r\nmapCol=1\r\nmapRow=1\r\nmapData=000000003\r\nmapChecksum=1");
		PlayActivity bad = Player.start(PlayActivity.class, intent("Bad"));
		Player.run(200);
		assertEquals("Invalid map", ShadowToast.getTextOfLatestToast());
		assertTrue(bad.isFinishing());

		// Nothing was saved under Missing, so the properties load fails, a different toast from
		// the checksum case.
		PlayActivity missing = Player.start(PlayActivity.class, intent("Missing"));
		Player.run(200);
		assertEquals("Failed to load properties", ShadowToast.getTextOfLatestToast());
		assertTrue(missing.isFinishing());
	}

	@Test
	public void aTrainRunsTileByTileThroughCurvesAndSwitchesToTheBuffer() {
		PlayActivity play = rails();
		TrainGroup train = play.mTrainGroups[1];
		org.anddev.andengine.d.f.a rear = train.trains[0];
		org.anddev.andengine.d.f.a lead = train.trains[1];
		// A single tap sets the stopped train moving; it ends with forward true.
		tapCar(play, lead);
		String leadPath = cell(lead);
		String rearPath = cell(rear);
		float turned = 0;
		// 80 steps of 100 ms cover 8 s. A cell is appended only when it differs from the last one
		// recorded, so each path lists every cell once, in order.
		for (int i = 0; i < 80; i++) {
			Player.run(100);
			leadPath += leadPath.endsWith(cell(lead)) ? "" : " " + cell(lead);
			rearPath += rearPath.endsWith(cell(rear)) ? "" : " " + cell(rear);
			// Keeps the largest g() seen while the train passes the curves; it must reach about
			// 90, within 5.
			turned = Math.max(turned, lead.g());
		}
		assertEquals("1,1 2,1 2,2 3,2 4,2 5,2 6,2 7,2", leadPath);
		assertEquals("0,1 1,1 2,1 2,2 3,2 4,2 5,2 6,2", rearPath);
		assertEquals(90, turned, 5);
		assertTrue(train.forward);
		// standing on the track's middle line, the lead at the end of the switch
		assertEquals(479, lead.d() + lead.y() / 2, 0);
		assertEquals(419, rear.d() + rear.y() / 2, 0);
		assertEquals(150, lead.e() + lead.z() / 2, 0);
		assertEquals(0, lead.g(), 0);
	}

	@Test
	public void aLongTrainLooksAheadThroughACurveAndASwitchToTheBuffer() {
		// 7x6: a 4-car train heading east along row 0, down curve 7 into the branch of switch 41
		// at (5,2), west to buffer 141 at (0,2); the cell east of the switch is bare
		PlayActivity play = play("Bend", "train.count=1\r\ntrain.0=0,0,0:1,1,0:1,2,0:2,3,0:-1,0:0.8\r\n"
				+ "traffic.count=0\r\nmapCol=7\r\nmapRow=6\r\n", PlayRoundTest.row(0, 0, 4, 3)
				+ "005000007005001001005002041" + PlayRoundTest.row(2, 1, 4, 3) + "000002141");
		// trains[3] is the fourth car listed in train.0, the one at column 3, which leads
		// eastward.
		org.anddev.andengine.d.f.a lead = play.mTrainGroups[0].trains[3];
		tapCar(play, lead);
		String path = cell(lead);
		// 10 s in 100 ms steps; the lead turns south at column 5 onto the switch's branch, goes
		// west along row 2 and stops at 1,2, beside the buffer cell 0,2.
		for (int i = 0; i < 100; i++) {
			Player.run(100);
			path += path.endsWith(cell(lead)) ? "" : " " + cell(lead);
		}
		assertEquals("3,0 4,0 5,0 5,1 5,2 4,2 3,2 2,2 1,2", path);
	}

	@Test
	public void trafficRunsItsLoopAndWaitsAtAClosedCrossing() {
		Player.start(MenuActivity.class, null);
		PlayActivity play = Player.start(PlayActivity.class, intent("Demo Map 1"));
		Player.run(200);
		org.anddev.andengine.d.f.a car = play.mTrainSprites[0];
		TrainState state = (TrainState) car.u();
		// Tapping (9,6) turns its tile to 109. The car then stops at 9,7 with its tag naming 9,6,
		// and its e() stays unchanged for a further 2 s.
		tapCell(play, 9, 6);
		assertEquals(109, tileAt(play, 9, 6));
		Player.run(4000);
		assertEquals("9,7", cell(car));
		assertEquals("9,6", state.tag);
		float waitingAt = car.e();
		Player.run(2000);
		assertEquals(waitingAt, car.e(), 0);
		assertEquals("9,7", cell(car));

		tapCell(play, 9, 6);
		assertEquals(107, tileAt(play, 9, 6));
		String path = cell(car);
		// Runs until the path reaches 11,7, at most 19 s; the jump from 0,3 to 11,7 shows a car
		// leaving the map edge starting its loop again.
		for (int i = 0; i < 190 && !path.endsWith(" 11,7"); i++) {
			Player.run(100);
			path += path.endsWith(cell(car)) ? "" : " " + cell(car);
		}
		assertEquals("9,7 9,6 9,5 10,5 11,5 11,4 11,3 10,3 9,3 8,3 7,3 6,3 5,3 4,3 3,3 2,3 1,3 0,3 11,7", path);
	}

	@Test
	public void tapsFlipASwitchACrossingAndASignalButNotACellATrainStandsOn() {
		PlayActivity play = rails();
		SoundManager game = play.mGame;
		int clicks = game.click.getPlayCount();
		// Scene point (90, 65) lies in cell (1,1), under the two-car train's lead; the tile stays
		// 107 and no click plays.
		tap(play, 90, 65);
		assertEquals(107, tileAt(play, 1, 1));
		assertEquals(clicks, game.click.getPlayCount());

		assertEquals("on off", signalsAt(play, 7, 2));
		// Each successful flip plays one click: the signal at (7,2), the tile at (4,2), and the
		// crossing twice, four in all. The crossing sound runs only while the tile is 109.
		tapCell(play, 7, 2);
		assertEquals(61, tileAt(play, 7, 2));
		assertEquals("off on", signalsAt(play, 7, 2));
		tapCell(play, 4, 2);
		assertEquals(225, tileAt(play, 4, 2));
		assertEquals("off on", signalsAt(play, 4, 2));
		tapCell(play, 5, 2);
		assertEquals(109, tileAt(play, 5, 2));
		assertTrue(game.crossing.isPlaying());
		tapCell(play, 5, 2);
		assertEquals(107, tileAt(play, 5, 2));
		assertFalse(game.crossing.isPlaying());
		assertEquals(clicks + 4, game.click.getPlayCount());
	}

	@Test
	public void tappingATrainStartsItStopsItAndSendsItBack() {
		PlayActivity play = rails();
		TrainGroup train = play.mTrainGroups[1];
		org.anddev.andengine.d.f.a rear = train.trains[0];
		org.anddev.andengine.d.f.a lead = train.trains[1];
		// The first tap on the stopped train sets forward to false and sounds the horn once.
		tapCar(play, lead);
		assertFalse(train.forward);
		assertEquals(1, play.mGame.horn.getPlayCount());
		for (int i = 0; i < 40 && !cell(lead).equals("2,1"); i++) {
			Player.run(50);
		}
		// A second tap while it runs stops it with forward true at 1,1 and 2,1, with no further
		// horn.
		tapCar(play, lead);
		Player.run(1500);
		assertTrue(train.forward);
		Player.run(1000);
		assertEquals("1,1 2,1", cell(rear) + " " + cell(lead));
		assertEquals(1, play.mGame.horn.getPlayCount());

		// Tapping the rear car horns again; after 4 s the train stands back at 0,1 and 1,1 with
		// direction 1.
		tapCar(play, rear);
		assertEquals(2, play.mGame.horn.getPlayCount());
		Player.run(4000);
		assertEquals(1, train.direction);
		assertTrue(train.forward);
		assertEquals("0,1 1,1", cell(rear) + " " + cell(lead));

		// The one-car train of type 15 sounds the whistle rather than the horn.
		tapCar(play, play.mTrainGroups[0].trains[0]);
		assertEquals(1, play.mGame.whistle.getPlayCount());
		assertEquals(2, play.mGame.horn.getPlayCount());
	}

	@Test
	public void everySwitchCrossingAndSignalTileFlipsToItsPartnerAndBack() {
		PlayActivity play = play("Yard", "train.count=2\r\ntrain.0=0,0,1:1,1,1:-1,0:0.8\r\n"
				+ "train.1=0,11,1:1,11,2:0,-1:0.8\r\ntraffic.count=0\r\nmapCol=12\r\nmapRow=3\r\n", YARD);
		// partner[col] is the id updateTile gives the tile in column col of row 0. A second flip
		// must restore the original id. Columns 0 to 9 carry two signal sprites each. Columns 10
		// and 11 hold crossingCount at 1 while flipped and at 0 after flipping back.
		int[] partner = { 65, 67, 69, 61, 63, 81, 85, 83, 225, 245, 89, 109 };
		for (int col = 0; col < partner.length; col++) {
			org.anddev.andengine.d.a.a.a.l tile = play.mGame.trains.getObjectLayer().a(col, 0);
			int id = tile.a();
			String signals = col < 10 ? "on off" : "";
			assertEquals(signals, signalsAt(play, col, 0));
			assertTrue(play.mGame.trains.updateTile(tile));
			assertEquals(partner[col], tile.a());
			assertEquals(col < 10 ? "off on" : "", signalsAt(play, col, 0));
			assertEquals(col < 10 ? 0 : 1, play.mGame.crossingCount);
			play.mGame.trains.updateTile(tile);
			assertEquals(id, tile.a());
			assertEquals(signals, signalsAt(play, col, 0));
			assertEquals(0, play.mGame.crossingCount);
		}
	}

	@Test
	public void signalsOnCellsWhoseNumbersRunTogetherAlikeFlipApart() {
		// signal 25 at column 1 row 12 and at column 11 row 2: both cells read "112"
		PlayActivity play = play("Signals", "train.count=0\r\ntraffic.count=0\r\nmapCol=12\r\nmapRow=13\r\n",
				"001012025011002025");
		TrackMap map = play.mGame.trains;
		// Only the flipped cell's sprites change; the other cell, whose numbers join to the same
		// digits, keeps "on off".
		assertTrue(map.updateTile(map.getObjectLayer().a(1, 12)));
		assertEquals("off on", signalsAt(play, 1, 12));
		assertEquals("on off", signalsAt(play, 11, 2));
	}

	@Test
	public void trainCarsArePlacedOnTheTrackEvenOnABufferAndTurnedForVerticalTrack() {
		PlayActivity play = play("Yard", "train.count=2\r\ntrain.0=0,0,1:1,1,1:-1,0:0.8\r\n"
				+ "train.1=0,11,1:1,11,2:0,-1:0.8\r\ntraffic.count=0\r\nmapCol=12\r\nmapRow=3\r\n", YARD);
		org.anddev.andengine.d.f.a onBuffer = play.mTrainGroups[0].trains[1];
		// 119 is 60 + 59, matching the 479 and 419 seen for cars at columns 7 and 6 in the
		// run-through test, and 90 is the middle of row 1.
		assertEquals(119, onBuffer.d() + onBuffer.y() / 2, 0);
		assertEquals(90, onBuffer.e() + onBuffer.z() / 2, 0);
		TrainGroup down = play.mTrainGroups[1];
		assertEquals(-1, down.direction);
		// Both cars stand in column 11, so x is 11 * 60 + 30 = 690. y follows the same +59 rule
		// down the column: 119 for row 1 and 179 for row 2, with g() at 90.
		for (int k = 0; k < 2; k++) {
			org.anddev.andengine.d.f.a car = down.trains[k];
			assertEquals(90, car.g(), 0);
			assertEquals(690, car.d() + car.y() / 2, 0);
			assertEquals(119 + 60 * k, car.e() + car.z() / 2, 0);
		}
	}

	@Test
	public void trafficLeavingTheMapStartsOverWhileTrafficQueuedBehindWaits() {
		PlayActivity play = play("Lane", "train.count=0\r\ntraffic.count=2\r\ntraffic.0=0,1,0,0,1,1,0:-1,0:1.0\r\n"
				+ "traffic.1=0,0,0,0,1,0,0:-1,0:1.0\r\nmapCol=6\r\nmapRow=2\r\n", LANE);
		org.anddev.andengine.d.f.a first = play.mTrainSprites[0];
		org.anddev.andengine.d.f.a second = play.mTrainSprites[1];
		// Scene point (190, 30) lies in cell (3,0), turning the crossing to 89; the first car
		// stops at 2,0 and the second queues at 1,0 without moving.
		tap(play, 190, 30);
		assertEquals(89, tileAt(play, 3, 0));
		Player.run(4000);
		assertEquals("2,0 1,0", cell(first) + " " + cell(second));
		float queuedAt = second.d();
		Player.run(2000);
		assertEquals(queuedAt, second.d(), 0);

		// Reopening the crossing lets the first car run to the east edge at 5,0 and reappear at
		// 1,0 within 5 s.
		tap(play, 190, 30);
		String path = cell(first);
		for (int i = 0; i < 50; i++) {
			Player.run(100);
			path += path.endsWith(cell(first)) ? "" : " " + cell(first);
		}
		assertTrue(path, path.startsWith("2,0 3,0 4,0 5,0 1,0"));
	}
}
