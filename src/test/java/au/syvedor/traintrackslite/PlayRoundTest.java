/*
 * Robolectric tests of a round of play: passengers appearing, scoring, crashes and game over, the
 * pause and game-over menus, HUD buttons, camera moves, preferences and the high-score table. Maps
 * are built as 9-digit tile strings by row() and col() and written by save() in the properties
 * layout PlayActivity reads. play() opens a map after tearing down the activity it opened before.
 * Preferences are committed before play() so the new activity sees them. Scene taps pass through
 * the camera's zoom and offset, HUD taps use screen pixels, and Player.run advances the clock.
 */
package au.syvedor.traintrackslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import java.io.FileOutputStream;
import java.util.Arrays;

import org.anddev.andengine.d.c_2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Playing a map: passengers, score, crashes and the HUD. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class PlayRoundTest {
	/** 12x7: track along row 3; station A (2-3) and B (7) below it; a 2-car train at 10-11 heading west. */
	private static final String LINE = row(3, 0, 11, 3) + row(4, 2, 3, 147) + row(4, 7, 7, 147);

	/**
	 * Each tile is column, row and id as three zero-padded digits: row(3, 0, 1, 3) gives
	 * "000003003001003003". Values outside 0 to 999 would break the fixed width. The method is
	 * package-private so PlayMapTest can build its Bend map with it.
	 */
	static String row(int row, int from, int to, int id) {
		String data = "";
		for (int col = from; col <= to; col++) {
			data += String.format("%03d%03d%03d", col, row, id);
		}
		return data;
	}

	/**
	 * Builds a vertical run by calling row() once per row with a one-cell span.
	 */
	private static String col(int col, int from, int to, int id) {
		String data = "";
		for (int row = from; row <= to; row++) {
			data += row(row, col, col, id);
		}
		return data;
	}

	/** Saves a map as BuildActivity does: trains, traffic, size, tiles and their md5. */
	private static void save(String name, int cols, int rows, String trains, String traffic, String data) throws Exception {
		// trains and traffic are space-separated item lists. "" splits into a single empty item,
		// which becomes a count of 0. Items are numbered in the order given, which is the order
		// the tests index mTrainGroups by.
		String text = "";
		for (String kind : new String[] {"train", "traffic"}) {
			String[] items = (kind.equals("train") ? trains : traffic).split(" ");
			items = items[0].isEmpty() ? new String[0] : items;
			text += kind + ".count=" + items.length + "\r\n";
			for (int i = 0; i < items.length; i++) {
				text += kind + "." + i + "=" + items[i] + "\r\n";
			}
		}
		text += "mapBkgd=327\r\nmapCol=" + cols + "\r\nmapRow=" + rows + "\r\nmapData=" + data + "\r\nmapChecksum="
				+ ObjectFactory.md5(data) + "\r\n";
		// Unlike PlayMapTest.save, an IOException propagates and fails the test directly.
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(name, 0)) {
			out.write(text.getBytes());
		}
	}

	private static void line() throws Exception {
		save("Line", 12, 7, "0,11,3:2,10,3:1,0:0.8", "", LINE);
	}

	/** LINE with a second train held on station A, and a vertical train held at column 9. */
	private static void crashMap() throws Exception {
		// Group 0 is LINE's train, group 1 stands on station A, and group 2 stands on the vertical
		// track of col(9, 4, 6, 1); starting group 0 sends it towards the others.
		save("Crash", 12, 7, "0,11,3:2,10,3:1,0:0.8 0,3,3:2,2,3:1,0:0.8 0,9,5:2,9,6:0,1:0.8", "", LINE + col(9, 4, 6, 1));
	}

	/** A 3-car train held across row 3 on tile (6,3); a car looping down the road of column 6. */
	private static void crossingMap(int crossing) throws Exception {
		// The crossing tile is a parameter: with 107 the looping car hits the held train, and with
		// 283 it passes over, as the two tests check.
		save("Crossing", 12, 7, "0,7,3:1,6,3:2,5,3:1,0:0.8", "0,6,0,6,6,6,0:0,-1:1.0",
				row(3, 0, 5, 3) + row(3, 7, 11, 3) + row(3, 6, 6, crossing) + col(6, 0, 2, 123) + col(6, 4, 6, 123));
	}

	/** 30x7: track along row 3, a 2-car train at 2-3 heading east. */
	private static void longMap() throws Exception {
		save("Long", 30, 7, "0,2,3:2,3,3:-1,0:0.8", "", row(3, 0, 29, 3));
	}

	/**
	 * Preferences outlast play() calls within a test, so a later map in the same test inherits
	 * earlier settings, as the crash test relies on.
	 */
	private static SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	/**
	 * The controller of the activity last opened by play(), kept so the next play() can pause,
	 * stop and destroy it and so tests can pause and resume it.
	 */
	private ActivityController<PlayActivity> running;

	/** Starts a map as the menu does, after closing the one before (its clock would go on running). */
	private PlayActivity play(String map) {
		if (running != null) {
			running.pause().stop().destroy();
		}
		running = Robolectric.buildActivity(PlayActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class).putExtra("mapName", map)).setup();
		// 100 ms lets the map load before the activity is handed back.
		Player.run(100);
		return running.get();
	}

	private static org.anddev.andengine.d.f.a car(PlayActivity play, int group, int car) {
		return play.mTrainGroups[group].trains[car];
	}

	private static int column(c_2 car) {
		return ((TrainState) car.u()).gridCol;
	}

	/** A tap on a scene entity: screen = (scene - camera min) * zoom. */
	private static void tap(PlayActivity play, c_2 entity) {
		// Uses the entity's scene centre with the same scene-to-screen formula as PlayMapTest.tap.
		float[] centre = entity.getSceneCenter();
		float zoom = play.mCamera.s();
		Player.tap(play, (centre[0] - play.mCamera.c()) * zoom, (centre[1] - play.mCamera.e()) * zoom);
	}

	private static <T extends c_2> T hud(PlayActivity play, Class<T> type) {
		for (c_2 child : play.mCamera.getHud().getChildren()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
		}
		// Fails naming the class when no HUD child matches; otherwise the first match in child
		// order is returned.
		throw new AssertionError(type.getSimpleName());
	}

	/** A tap on a HUD button: the HUD is in screen pixels. */
	private static void press(PlayActivity play, Class<? extends org.anddev.andengine.d.f.a> type) {
		org.anddev.andengine.d.f.a button = hud(play, type);
		// A hidden button keeps its place, so a tap there still reaches the activity; the pause
		// test checks that a hidden Restart ignores it.
		float[] centre = button.a(button.y() / 2, button.z() / 2, null);
		Player.tap(play, centre[0], centre[1]);
	}

	/** Passengers waiting on the platforms (pieces marked "1"). */
	private static int waiting(PlayActivity play) {
		int count = 0;
		for (c_2 child : play.mScene.getChildren()) {
			// "1".equals gives false for null or non-string values, so children without that
			// marker are skipped without error.
			count += "1".equals(child.u()) ? 1 : 0;
		}
		return count;
	}

	private static boolean menuShown(PlayActivity play) {
		return hud(play, ResumeButton.class).b() && hud(play, PlayInfoButton.class).b() && hud(play, PlayQuitButton.class).b();
	}

	@Test
	public void passengersAppearFasterWhenHarderAndAFullStationEndsTheRound() throws Exception {
		line();
		// At level 1, 8.5 s brings no passenger; at level 3 the same time brings four, and 19.5 s
		// brings eight.
		prefs().putString("difficultyLevel", "1").commit();
		PlayActivity easy = play("Line");
		Player.run(8500);
		assertEquals(0, waiting(easy));

		prefs().putString("difficultyLevel", "3").commit();
		PlayActivity play = play("Line");
		Player.run(8500);
		assertEquals(4, waiting(play));
		Player.run(11000);
		assertEquals(8, waiting(play)); // B's four places are taken
		// With B full, state is still 0; one second later it is 2, with the game-over sprite, the
		// menu and one scream.
		assertEquals(0, play.mGame.state);
		Player.run(1000);
		assertEquals(2, play.mGame.state);
		assertTrue(play.mGameOverSprite.b());
		assertTrue(menuShown(play));
		assertEquals(1, play.mGame.scream.getPlayCount());
	}

	@Test
	public void aHeldTrainTakesPassengersToTheLinkedStationAndTheScoreCountsThem() throws Exception {
		line();
		prefs().putString("difficultyLevel", "3").commit();
		PlayActivity play = play("Line");
		org.anddev.andengine.d.f.a lead = car(play, 0, 0);
		TrainGroup train = play.mTrainGroups[0];
		Player.run(5000); // two passengers wait at B, and at A
		tap(play, lead);
		// 50 ms steps stop as soon as the lead enters column 7, so the next tap halts it beside B;
		// 100 steps bound the wait at 5 s.
		for (int i = 0; i < 100 && column(lead) != 7; i++) {
			Player.run(50);
		}
		tap(play, lead); // hold it at B
		Player.run(4000);
		// B is one cell wide, so its cell appears twice in the tag, while A's tag spans 2,4 and
		// 3,4.
		assertEquals("7,4,7,4", train.currentTag);
		assertEquals("2", play.mScoreLabel.v());
		assertEquals("2,4,3,4", ((TrainState) lead.u()).tag); // bound for A

		tap(play, lead); // off to A, where the line ends
		Player.run(5000);
		assertEquals("2,4,3,4", train.currentTag);
		Player.run(5000);
		assertEquals("", ((TrainState) lead.u()).tag);
		int score = Integer.parseInt(play.mScoreLabel.v());
		assertTrue(score > 2);
		// one chime per passenger taken on, and one per passenger let off
		assertEquals(score + 2, play.mGame.money.getPlayCount());
	}

	@Test
	public void crashesExplodeAndEndTheRoundUnlessCollisionDetectionIsOff() throws Exception {
		crashMap();
		PlayActivity play = play("Crash");
		// Starting group 0 drives it towards the held trains; within 6.5 s the round ends, with
		// the explosion shown and played once.
		tap(play, car(play, 0, 0));
		Player.run(6500);
		assertEquals(2, play.mGame.state);
		assertTrue(play.mExplosion.b());
		assertTrue(play.mGameOverSprite.b());
		assertTrue(menuShown(play));
		assertEquals(1, play.mGame.explosion.getPlayCount());

		crossingMap(107);
		play = play("Crossing");
		// With default preferences the looping car meets the train on crossing 107 within 3 s.
		Player.run(3000);
		assertEquals(2, play.mGame.state);
		assertTrue(play.mExplosion.b());

		prefs().putBoolean("collisionDetection", false).commit();
		// collisionDetection false carries over into this play() call, so the car crosses row 3
		// and the round goes on.
		play = play("Crossing");
		Player.run(4800);
		assertTrue(((TrainState) play.mTrainSprites[0].u()).gridRow > 3); // over the crossing and on
		assertEquals(0, play.mGame.state);
		assertFalse(play.mExplosion.b());
	}

	@Test
	public void aRankingScoreOpensTheNameDialogOkSavesItCancelSavesNothing() throws Exception {
		line();
		prefs().putString("difficultyLevel", "3").commit();
		PlayActivity play = play("Line");
		// Two rounds: ok saves Ann at rank 1, and cancel in the second round saves nothing, so the
		// table still reads 1|Ann then 0|---.
		for (String button : new String[] {"ok", "cancel"}) {
			if (button.equals("cancel")) {
				press(play, ResumeButton.class); // play again
				Player.run(2500);
			}
			tap(play, car(play, 0, 0)); // to A, where it takes one passenger; B fills up meanwhile
			Player.run(21000);
			assertEquals(2, play.mGame.state);
			Dialog dialog = Player.dialog();
			assertTrue(dialog.isShowing());
			assertTrue(shadowOf(dialog).getTitle().toString().startsWith("Congratulations, you ranked No. "));
			((EditText) dialog.findViewById(R.id.playerText)).setText("Ann");
			Player.click(dialog, button.equals("ok") ? R.id.okButton : R.id.cancelButton);
			assertFalse(dialog.isShowing());
			float x = hud(play, PlayInfoButton.class).d();
			// Pausing and resuming must neither reopen the dialog nor move the menu buttons.
			running.pause().resume(); // Home and back: the game-over screen stays as it was
			Player.run(100);
			assertFalse(Player.dialog().isShowing());
			assertEquals(x, hud(play, PlayInfoButton.class).d(), 0);
			assertEquals("1|Ann", new HighScoreTable(play).getScores()[0]);
			assertEquals("0|---", new HighScoreTable(play).getScores()[1]);
		}

		MenuActivity menu = Player.start(MenuActivity.class, null);
		for (Class<?> type : new Class<?>[] {MenuMoreButton.class, MenuScoresButton.class}) {
			// Presses More, then Scores, on the menu scene, passing scene centres straight as
			// screen points; the scores list then shows Ann first.
			for (c_2 child : menu.getEngine().getScene().getChildren()) {
				if (type.isInstance(child)) {
					float[] centre = child.getSceneCenter();
					Player.tap(menu, centre[0], centre[1]);
				}
			}
		}
		ListView scores = Player.dialog().findViewById(R.id.listView);
		assertEquals("1   Ann", scores.getAdapter().getItem(0));
	}

	@Test
	public void pauseFreezesTheMapAndResumeGoesOnWhereItStopped() throws Exception {
		line();
		PlayActivity play = play("Line");
		org.anddev.andengine.d.f.a lead = car(play, 0, 0);
		float start = lead.d();
		tap(play, lead);
		Player.run(1200);
		press(play, PlayPauseButton.class);
		press(play, PlayPauseButton.class); // pausing again changes nothing
		assertTrue(menuShown(play));
		assertTrue(hud(play, RestartButton.class).b());
		float x = lead.d();
		Player.run(2000);
		assertEquals(x, lead.d(), 0);

		press(play, ResumeButton.class);
		assertFalse(hud(play, ResumeButton.class).b());
		Player.run(500);
		// Lead.d() falls as the westbound train moves, so after 0.5 s it must be below x but
		// within one 60-unit cell of it. This shows the train continued from where it froze.
		assertTrue(lead.d() < x && lead.d() > x - 60);
		press(play, RestartButton.class); // Restart is hidden: its place takes no tap
		// After 2.5 s the car is still away from its start, so no restart happened.
		Player.run(2500);
		assertNotEquals(start, lead.d(), 0);
	}

	@Test
	public void restartPutsTrainsBackScoresZeroAndChecksCrashesAgainQuitAndBackFinish() throws Exception {
		crashMap();
		prefs().putString("difficultyLevel", "3").commit();
		PlayActivity play = play("Crash");
		org.anddev.andengine.d.f.a lead = car(play, 0, 0);
		org.anddev.andengine.d.f.a upright = car(play, 2, 0);
		// Positions of both cars and the vertical car's g() are taken before the round starts, so
		// restart is compared exactly through Arrays.toString.
		float[] start = {lead.d(), lead.e(), upright.d(), upright.e(), upright.g()};
		Player.run(1000);
		tap(play, lead);
		for (int i = 0; i < 100 && column(lead) != 7; i++) {
			Player.run(50);
		}
		tap(play, lead); // hold it at B for its passenger
		Player.run(2500);
		// One passenger delivered at B scores 1 before the restart sets it back to 0.
		assertEquals("1", play.mScoreLabel.v());
		press(play, PlayPauseButton.class);
		press(play, RestartButton.class); // the restart button of the pause menu
		Player.run(2500);
		assertEquals("0", play.mScoreLabel.v());
		assertEquals(Arrays.toString(start),
				Arrays.toString(new float[] {lead.d(), lead.e(), upright.d(), upright.e(), upright.g()}));

		tap(play, lead);
		Player.run(6500);
		assertEquals(2, play.mGame.state);
		press(play, ResumeButton.class); // the restart button of the game-over menu
		Player.run(2500);
		assertEquals(0, play.mGame.state);
		assertFalse(play.mGameOverSprite.b());
		assertEquals(start[0], lead.d(), 0);
		tap(play, lead);
		Player.run(6500);
		assertEquals(2, play.mGame.state);
		// Two explosions over two rounds: restart runs crash checks again and does not reset the
		// play count.
		assertEquals(2, play.mGame.explosion.getPlayCount());

		press(play, PlayQuitButton.class);
		assertTrue(play.isFinishing());
		play = play("Crash");
		// Back is sent as a down and an up event; after the pair the activity is finishing.
		play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(play.isFinishing());
	}

	@Test
	public void speedButtonHalvesTheMoveTimeAndFastForwardStartsFast() throws Exception {
		longMap();
		PlayActivity play = play("Long");
		org.anddev.andengine.d.f.a lead = car(play, 0, 1);
		press(play, SpeedToggleButton.class);
		// One press sets H() to 1. The first second of running is left out of the measurement. The
		// lead then moves about 240 units in 1.6 s: 4 cells of 60, one each 0.4 s.
		assertEquals(1, hud(play, SpeedToggleButton.class).H());
		tap(play, lead);
		Player.run(1000);
		float x = lead.d();
		Player.run(1600);
		assertEquals(240, lead.d() - x, 20); // a cell each 0.4 s
		press(play, SpeedToggleButton.class);
		// A second press sets H() to 0; after 0.5 s to settle, 1.6 s covers 2 cells, 120 units.
		assertEquals(0, hud(play, SpeedToggleButton.class).H());
		Player.run(500);
		x = lead.d();
		Player.run(1600);
		assertEquals(120, lead.d() - x, 20); // a cell each 0.8 s

		prefs().putBoolean("fastForward", true).commit();
		play = play("Long");
		lead = car(play, 0, 1);
		// With fastForward set, the speed button starts at H() 1 and the first measurement already
		// shows the fast rate.
		assertEquals(1, hud(play, SpeedToggleButton.class).H());
		tap(play, lead);
		Player.run(1000);
		x = lead.d();
		Player.run(1600);
		assertEquals(240, lead.d() - x, 20);
	}

	@Test
	public void followButtonThenATrainMakesTheCameraFollowItUntilTappedAgain() throws Exception {
		longMap();
		PlayActivity play = play("Long");
		org.anddev.andengine.d.f.a lead = car(play, 0, 1);
		press(play, PlayFollowButton.class);
		assertEquals("Select a train to follow, touch to exit", ShadowToast.getTextOfLatestToast());
		// The Follow press shows its toast. The first tap on a car picks it and the second starts
		// it; after 9 s k() tracks the car's centre x within 2.
		tap(play, lead); // picked
		tap(play, lead); // and started
		Player.run(9000);
		float[] centre = lead.getSceneCenter();
		assertTrue(centre[0] > 700);
		assertEquals(centre[0], play.mCamera.k(), 2);

		// Pressing Follow again stops following; k() then stays fixed while the car runs on past
		// it.
		press(play, PlayFollowButton.class);
		float x = play.mCamera.k();
		Player.run(2000);
		assertEquals(x, play.mCamera.k(), 0);
		assertTrue(lead.getSceneCenter()[0] > centre[0] + 100);
	}

	@Test
	public void fitPinchAndDragMoveTheCameraWithinItsLimits() throws Exception {
		longMap();
		PlayActivity play = play("Long");
		// 7 rows of 60 are 420 units tall, so filling 720 pixels needs zoom 720 / 420, about
		// 1.714.
		float fill = 720 / 420f; // the map's height fills the screen
		assertEquals(fill, play.mCamera.s(), 0.001);
		Player.pinch(play, 640, 200, 100, 300);
		// The pinch spreads the fingers from 100 to 300 apart, asking for more than the cap of 2
		// allows.
		assertEquals(2, play.mCamera.s(), 0.001); // at most twice the UI scale
		float x = play.mCamera.k();
		Player.drag(play, 700, 200, 650, 200, 600, 200); // too short for a fling
		Player.run(500);
		// Dragging 100 pixels leftward at zoom 2 moves k() 50 scene units the other way.
		assertEquals(x + 50, play.mCamera.k(), 0.5); // 100 pixels at zoom 2
		Player.pinch(play, 640, 200, 300, 30);
		// 30 columns of 60 are 1800 units wide, so the smallest zoom fits them in 1280 pixels:
		// 1280 / 1800, about 0.711.
		assertEquals(1280 / 1800f, play.mCamera.s(), 0.001); // at least the whole map

		press(play, PlayFitButton.class);
		Player.run(500);
		assertEquals(fill, play.mCamera.s(), 0.001);
		// Fit restores the fill zoom and puts k() at 640 / fill, about 373.3: half the screen's
		// width in scene units.
		assertEquals(640 / fill, play.mCamera.k(), 0.5);
	}

	@Test
	public void helpFpsCounterAndCloudsThatStandStillWhilePaused() throws Exception {
		line();
		prefs().putBoolean("showFPS", true).commit();
		PlayActivity play = play("Line");
		Player.run(10000);
		String fps = "";
		c_2 cloud = null;
		for (c_2 child : play.mCamera.getHud().getChildren()) {
			// The HUD text starting "[FPS" must carry a positive count after 10 s.
			if (child instanceof org.anddev.andengine.d.g.a && ((org.anddev.andengine.d.g.a) child).v().startsWith("[FPS")) {
				fps = ((org.anddev.andengine.d.g.a) child).v();
			}
		}
		assertTrue(fps, fps.matches("\\[FPS: [1-9][0-9]*\\]"));
		for (c_2 child : play.mScene.getChildren()) {
			// The cloud is the last visible scene child whose u() is an Integer; with none,
			// cloud.d() fails with a NullPointerException.
			if (child.u() instanceof Integer && child.b()) {
				cloud = child;
			}
		}
		float x = cloud.d();
		Player.run(500);
		assertTrue(cloud.d() != x);

		press(play, PlayPauseButton.class);
		x = cloud.d();
		Player.run(2000);
		// Paused for 2 s, the cloud must not move; the help dialog opens and closes without
		// resuming.
		assertEquals(x, cloud.d(), 0);
		press(play, PlayInfoButton.class);
		Dialog help = Player.dialog();
		assertTrue(help.isShowing());
		Player.click(help, R.id.okButton);
		assertFalse(help.isShowing());
		press(play, ResumeButton.class);
		Player.run(500);
		assertTrue(cloud.d() != x);
	}

	@Test
	public void soundOffPlaysNothingAndVolumeSetsTheSoundsVolume() throws Exception {
		crashMap();
		prefs().putBoolean("sound", false).putInt("volume", 80).commit();
		PlayActivity play = play("Crash");
		SoundManager sounds = play.mGame;
		// Volume 80 gives 0.8 for horn and explosion, half that, 0.4, for money, and a quarter,
		// 0.2, for the car horn and the crossing.
		assertEquals(0.8f, sounds.horn.getVolume(), 0.001);
		assertEquals(0.8f, sounds.explosion.getVolume(), 0.001);
		assertEquals(0.4f, sounds.money.getVolume(), 0.001);
		assertEquals(0.2f, sounds.carHorn.getVolume(), 0.001);
		assertEquals(0.2f, sounds.crossing.getVolume(), 0.001);
		// With sound off, no sound plays even through the crash that ends the round.
		tap(play, car(play, 0, 0));
		Player.run(7000);
		assertEquals(2, sounds.state);
		for (org.anddev.andengine.a.b.a sound : new org.anddev.andengine.a.b.a[] {sounds.horn, sounds.whistle, sounds.explosion,
				sounds.click}) {
			assertEquals(0, sound.getPlayCount());
		}
	}

	@Test
	public void heldTrainsClaimTheStationBesideThemOnEitherSideOfTheTrack() throws Exception {
		// Four held trains: two horizontal ones with stations above (row 2) and below (row 4), and
		// two vertical ones with stations to the right (column 9) and left (column 11). Each train
		// claims its station's two cells.
		save("Sides", 14, 7, "0,1,1:2,2,1:1,0:0.8 0,1,5:2,2,5:1,0:0.8 0,8,2:2,8,3:0,1:0.8 0,12,2:2,12,3:0,1:0.8", "",
				row(1, 0, 5, 3) + row(2, 1, 2, 147) + row(5, 0, 5, 3) + row(4, 1, 2, 167) + col(8, 0, 6, 1)
						+ col(9, 2, 3, 241) + col(12, 0, 6, 1) + col(11, 2, 3, 269));
		PlayActivity play = play("Sides");
		Player.run(1500);
		String[] tags = new String[4];
		for (int i = 0; i < 4; i++) {
			tags[i] = play.mTrainGroups[i].currentTag;
		}
		assertEquals("[1,2,2,2, 1,4,2,4, 9,2,9,3, 11,2,11,3]", Arrays.toString(tags));
	}

	@Test
	public void aCarOverABridgeNeverHitsTheTrainUnderIt() throws Exception {
		crossingMap(283);
		// Same map as the crossing crash, but with tile 283 the car passes row 3 after 4.8 s and
		// state stays 0.
		PlayActivity play = play("Crossing");
		Player.run(4800);
		assertTrue(((TrainState) play.mTrainSprites[0].u()).gridRow > 3);
		assertEquals(0, play.mGame.state);
	}
}
