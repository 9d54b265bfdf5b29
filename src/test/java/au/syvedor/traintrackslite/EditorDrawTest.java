/*
 * Robolectric tests that drive the map editor with real taps, drags and pinches on a 1280 by 720
 * landscape screen. They then check tile values, the camera, HUD sprites, toasts, dialogs and the
 * saved file. Each test starts its own BuildActivity and finds controls by class and u() id. It
 * aims at tiles through at(), which assumes 60-pixel tiles and applies the camera's current offset
 * and zoom.
 */
package au.syvedor.traintrackslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.anddev.andengine.d.SizedShape;
import org.anddev.andengine.d.c_2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The editor's drawing jobs: open, move and fit, track, road, buildings, trees, trains, vehicles, eraser, panel arrows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class EditorDrawTest {
	/**
	 * Tile values read back after drawing: straight track, straight road, and a tile the eraser
	 * has cleared.
	 */
	private static final int RAIL = 3;
	private static final int ROAD = 101;
	private static final int ERASED = 220;

	/**
	 * With a saved file "Map 4" present, starting from the menu gives a map named "Map 5". Its
	 * object layer reports 21 and 12, the whole 60-pixel tiles in 1280 (21.3) and 720 (12). A
	 * move, then a pinch to zoom 2, then Fit must bring the camera back to offset 0, 0 at the fit
	 * scale.
	 */
	@Test
	public void opensFromTheMenuOnANewScreenSizedMapThatMovesAndFits() throws Exception {
		RuntimeEnvironment.getApplication().openFileOutput("Map 4", Context.MODE_PRIVATE).close();
		MenuActivity menu = Player.start(MenuActivity.class, null);
		for (c_2 entity : menu.getEngine().getScene().getChildren()) {
			if (entity instanceof MenuBuildButton) {
				tap(menu, entity);
			}
		}
		BuildActivity editor = Player.start(BuildActivity.class, Player.nextStarted(menu));

		assertEquals("Map 5", editor.mapName);
		assertEquals(21, editor.mapEngine.getObjectLayer().v());
		assertEquals(12, editor.mapEngine.getObjectLayer().w());
		assertEquals(0, editor.mapEngine.encodeMap().length());
		assertEquals("Start building your map or open an existing map.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, editor.camera.c(), 0.1f);

		// A track tool is chosen first, so tile 10, 5 staying 0 after the drag shows that the move
		// tool took the drag instead of laying track.
		tap(editor, hud(editor, ModeOneButton.class));
		tap(editor, hud(editor, MoveButton.class));
		float[] from = at(editor, 10, 5);
		// Drags 100 pixels left and 10 up from the centre of tile 10, 5; the camera's c() and e()
		// must end at 100 and 10, the drag with its sign reversed.
		Player.drag(editor, from[0], from[1], from[0] - 50, from[1], from[0] - 100, from[1] - 10);
		Player.run(500);
		assertEquals(100, editor.camera.c(), 0.1f);
		assertEquals(10, editor.camera.e(), 0.1f);
		assertEquals(0, tile(editor, 10, 5));
		Player.pinch(editor, 640, 300, 100, 200);
		assertEquals(2, editor.camera.s(), 0.001f);

		tap(editor, hud(editor, FitButton.class));
		Player.run(500);
		assertEquals(0, editor.camera.c(), 0.1f);
		assertEquals(0, editor.camera.e(), 0.1f);
		assertEquals(editor.mapEngine.getFitScale(1280, 720), editor.camera.s(), 0.001f);
	}

	/**
	 * A drag along row 3 that turns down column 5 lays RAIL on the row, 7 at the turn and 1 on the
	 * column. A second ModeOneButton tap comes before PieceButton "21" is found, and a single tile
	 * tap then places that piece.
	 */
	@Test
	public void trackIsDrawnByDraggingAndPlacedFromItsPanel() {
		BuildActivity editor = editor();
		tap(editor, hud(editor, ModeOneButton.class));
		dragTiles(editor, 2, 3, 3, 3, 4, 3, 5, 3, 5, 4, 5, 5, 5, 6);
		assertEquals(RAIL, tile(editor, 2, 3));
		assertEquals(RAIL, tile(editor, 4, 3));
		assertEquals(7, tile(editor, 5, 3));
		assertEquals(1, tile(editor, 5, 5));

		tap(editor, hud(editor, ModeOneButton.class));
		tap(editor, piece(editor, PieceButton.class, "21"));
		tapTile(editor, 8, 8);
		assertEquals(21, tile(editor, 8, 8));
	}

	/**
	 * Road dragged along row 4 across the track in column 5 leaves ROAD on both sides and 281 at
	 * the crossing, while the track above it stays 1.
	 */
	@Test
	public void roadIsDrawnByDraggingAndMakesLevelCrossingsOverTrack() {
		BuildActivity editor = editor();
		tap(editor, hud(editor, ModeOneButton.class));
		line(editor, 5, 2, 5, 6);
		tap(editor, hud(editor, ModeTwoButton.class));
		line(editor, 3, 4, 7, 4);
		assertEquals(ROAD, tile(editor, 4, 4));
		assertEquals(281, tile(editor, 5, 4));
		assertEquals(ROAD, tile(editor, 6, 4));
		assertEquals(1, tile(editor, 5, 3));

		tap(editor, hud(editor, ModeTwoButton.class));
		tap(editor, piece(editor, PieceButton.class, "123"));
		tapTile(editor, 9, 9);
		assertEquals(123, tile(editor, 9, 9));
	}

	/**
	 * After SecondToolTouchHandler is tapped, a tile tap made before any piece is picked must
	 * leave 0, so piece 249 does not carry over.
	 */
	@Test
	public void buildingsAndTreesArePickedFromTheirPanelsAndPlacedByATap() {
		BuildActivity editor = editor();
		tap(editor, hud(editor, TopToolTouchHandler.class));
		tap(editor, piece(editor, PieceButton.class, "249"));
		tapTile(editor, 3, 3);
		tap(editor, hud(editor, SecondToolTouchHandler.class));
		tapTile(editor, 4, 3);
		tap(editor, piece(editor, PieceButton.class, "209"));
		tapTile(editor, 4, 4);

		assertEquals(249, tile(editor, 3, 3));
		assertEquals(0, tile(editor, 4, 3));
		assertEquals(209, tile(editor, 4, 4));
	}

	/**
	 * Cars of train 4 on adjacent tiles 5, 1 and 6, 1 are saved as one train, and 9, 1 starts
	 * another; 5, 5 has no track and gets none. The later taps offer 48 free tiles on top of 3
	 * cars, yet the count stops at 40 and a dialog stays up until okButton is clicked.
	 */
	@Test
	public void trainCarsGoOnTrackTilesAndStopAtTheLiteLimit() throws Exception {
		BuildActivity editor = editor();
		tap(editor, hud(editor, ModeOneButton.class));
		for (int row = 1; row <= 3; row++) {
			line(editor, 0, row, 20, row);
		}
		tap(editor, hud(editor, ThirdToolTouchHandler.class));
		tap(editor, piece(editor, TrainPieceButton.class, "4"));
		tapTile(editor, 5, 1);
		tapTile(editor, 6, 1);
		tapTile(editor, 9, 1);
		tapTile(editor, 5, 5);
		assertEquals(3, sprites(editor, 54).size());

		tap(editor, hud(editor, MoreButton.class));
		tap(editor, hud(editor, SaveButton.class));
		Properties map = new Properties();
		try (FileInputStream in = editor.openFileInput(editor.mapName)) {
			map.load(in);
		}
		assertEquals("2", map.getProperty("train.count"));
		assertEquals("4,5,1:4,6,1:-1,0:0.8", map.getProperty("train.0"));
		assertEquals("4,9,1:-1,0:0.8", map.getProperty("train.1"));

		tap(editor, hud(editor, ThirdToolTouchHandler.class));
		tap(editor, piece(editor, TrainPieceButton.class, "0"));
		for (int row = 1; row <= 3; row++) {
			for (int col = 2; col <= 18; col++) {
				tapTile(editor, col, row);
			}
		}
		assertEquals(40, sprites(editor, 54).size());
		Dialog limit = Player.dialog();
		assertTrue(limit.isShowing());
		Player.click(limit, R.id.okButton);
		assertFalse(limit.isShowing());
	}

	/**
	 * A vehicle needs a loop start, a loop end and a starting tile, each prompted by a toast. The
	 * loop then places 19 more at columns 0 to 5 and 7 to 19, never reusing column 6. Reaching 20
	 * shows no dialog, but a further vehicle is refused and a dialog opens.
	 */
	@Test
	public void vehiclesTakeALoopStartAndEndThenAPlaceAndStopAtTheLiteLimit() {
		BuildActivity editor = editor();
		tap(editor, hud(editor, ModeTwoButton.class));
		line(editor, 0, 5, 20, 5);
		tap(editor, hud(editor, FourthToolTouchHandler.class));
		tap(editor, piece(editor, LoopStartButton.class, "1"));
		assertEquals("Select the start of the traffic loop.", ShadowToast.getTextOfLatestToast());
		tapTile(editor, 2, 5);
		assertEquals("Select the end of the traffic loop, it must be the same road type.", ShadowToast.getTextOfLatestToast());
		tapTile(editor, 12, 5);
		assertEquals("Select the initial location of the vehicle.", ShadowToast.getTextOfLatestToast());
		tapTile(editor, 6, 5);
		assertEquals(1, sprites(editor, 28).size());

		for (int col = 0; col < 19; col++) {
			tapTile(editor, 2, 5);
			tapTile(editor, 12, 5);
			tapTile(editor, col < 6 ? col : col + 1, 5);
		}
		assertEquals(20, sprites(editor, 28).size());
		assertNull(Player.dialog());
		tapTile(editor, 2, 5);
		tapTile(editor, 12, 5);
		tapTile(editor, 19, 5);
		assertEquals(20, sprites(editor, 28).size());
		assertTrue(Player.dialog().isShowing());
	}

	/**
	 * The loop taps give two vehicles on the 1 to 6 loop, at 3 and 4, and one on the 8 to 11 loop,
	 * at 10. An eraser tap on a train or vehicle removes only that, and a second tap clears the
	 * tile. Erasing 6, 5 or 8, 5, a loop end or start, also removes that loop's vehicle standing
	 * elsewhere.
	 */
	@Test
	public void theEraserClearsTilesAndTheTrainsAndVehiclesOnThem() {
		BuildActivity editor = editor();
		tap(editor, hud(editor, ModeOneButton.class));
		line(editor, 2, 1, 6, 1);
		tap(editor, hud(editor, ModeTwoButton.class));
		line(editor, 0, 5, 12, 5);
		tap(editor, hud(editor, ThirdToolTouchHandler.class));
		tap(editor, piece(editor, TrainPieceButton.class, "0"));
		tapTile(editor, 4, 1);
		tap(editor, hud(editor, FourthToolTouchHandler.class));
		tap(editor, piece(editor, LoopStartButton.class, "0"));
		int[] loops = {1, 6, 3, 1, 6, 4, 8, 11, 10};
		for (int col : loops) {
			tapTile(editor, col, 5);
		}
		assertEquals(3, sprites(editor, 28).size());

		tap(editor, hud(editor, EraserButton.class));
		tapTile(editor, 4, 1);
		assertEquals(0, sprites(editor, 54).size());
		assertEquals(RAIL, tile(editor, 4, 1));
		tapTile(editor, 4, 1);
		assertEquals(ERASED, tile(editor, 4, 1));
		tapTile(editor, 3, 5);
		assertEquals(2, sprites(editor, 28).size());
		assertEquals(ROAD, tile(editor, 3, 5));
		tapTile(editor, 6, 5);
		assertEquals(1, sprites(editor, 28).size());
		assertEquals(ERASED, tile(editor, 6, 5));
		dragTiles(editor, 8, 5, 8, 5, 9, 5);
		assertEquals(0, sprites(editor, 28).size());
		assertEquals(ERASED, tile(editor, 8, 5));
		assertEquals(ERASED, tile(editor, 9, 5));
		assertEquals(ROAD, tile(editor, 10, 5));
	}

	/**
	 * One IncrementButton tap hides piece 1 and moves piece 5 to the e() value 20 that piece 1
	 * had. After eleven increments, ten decrements bring piece 1 back to 20, so at least one
	 * increment was stopped at the end of the list.
	 */
	@Test
	public void thePanelArrowsScrollThePieceList() {
		BuildActivity editor = editor();
		tap(editor, hud(editor, ModeOneButton.class));
		tap(editor, hud(editor, ModeOneButton.class));
		c_2 first = piece(editor, PieceButton.class, "1");
		c_2 third = piece(editor, PieceButton.class, "5");
		assertEquals(20, first.e(), 0.1f);
		assertFalse(piece(editor, PieceButton.class, "234").b());

		tap(editor, hud(editor, IncrementButton.class));
		assertFalse(first.b());
		assertEquals(20, third.e(), 0.1f);
		for (int i = 0; i < 10; i++) {
			tap(editor, hud(editor, IncrementButton.class));
		}
		assertTrue(piece(editor, PieceButton.class, "234").b());
		for (int i = 0; i < 10; i++) {
			tap(editor, hud(editor, DecrementButton.class));
		}
		assertTrue(first.b());
		assertEquals(20, first.e(), 0.1f);
	}

	/**
	 * A crossing's value depends on what is drawn over what, and in which direction. Track on
	 * track gives 23 and road on road gives 129. Road over horizontal track gives 283 (281 over
	 * vertical track in the road test), and track over road gives 87 or 107. The road that turns
	 * at 11, 7 leaves 105 there and 123 below.
	 */
	@Test
	public void drawingOverLaidPiecesTurnsJoinsAndCrossesThem() {
		BuildActivity editor = editor();
		tap(editor, hud(editor, ModeOneButton.class));
		line(editor, 3, 1, 3, 6);
		line(editor, 1, 3, 6, 3);
		tap(editor, hud(editor, ModeTwoButton.class));
		line(editor, 1, 8, 6, 8);
		line(editor, 4, 6, 4, 10);
		line(editor, 5, 1, 5, 5);
		line(editor, 8, 1, 8, 4);
		dragTiles(editor, 10, 7, 11, 7, 11, 8, 11, 9);
		tap(editor, hud(editor, ModeOneButton.class));
		line(editor, 2, 6, 2, 10);
		line(editor, 6, 2, 10, 2);

		assertEquals(23, tile(editor, 3, 3));
		assertEquals(RAIL, tile(editor, 4, 3));
		assertEquals(129, tile(editor, 4, 8));
		assertEquals(87, tile(editor, 2, 8));
		assertEquals(283, tile(editor, 5, 3));
		assertEquals(107, tile(editor, 8, 2));
		assertEquals(105, tile(editor, 11, 7));
		assertEquals(123, tile(editor, 11, 8));
	}

	/**
	 * Among the refused taps, 0, 1 and 1, 1 are the first two tiles of a track line, 9, 1 lies on
	 * a two-tile line, 14, 2 on vertical track, 2, 5 on road and 5, 3 on bare ground. A second car
	 * on 2, 1 is refused, while 8, 5, where track was drawn over road, takes one.
	 */
	@Test
	public void trainCarsAreRefusedOffStraightTrackAndOnTakenTiles() {
		BuildActivity editor = editor();
		tap(editor, hud(editor, ModeOneButton.class));
		line(editor, 0, 1, 6, 1);
		line(editor, 9, 1, 10, 1);
		line(editor, 14, 1, 14, 4);
		tap(editor, hud(editor, ModeTwoButton.class));
		line(editor, 0, 5, 4, 5);
		line(editor, 8, 3, 8, 7);
		tap(editor, hud(editor, ModeOneButton.class));
		line(editor, 6, 5, 10, 5);
		tap(editor, hud(editor, ThirdToolTouchHandler.class));
		tap(editor, piece(editor, TrainPieceButton.class, "0"));
		int[] refused = {0, 1, 1, 1, 9, 1, 14, 2, 2, 5, 5, 3};
		for (int i = 0; i < refused.length; i += 2) {
			tapTile(editor, refused[i], refused[i + 1]);
		}
		assertEquals(0, sprites(editor, 54).size());

		tapTile(editor, 2, 1);
		tapTile(editor, 2, 1);
		tapTile(editor, 8, 5);
		assertEquals(2, sprites(editor, 54).size());
	}

	/**
	 * 3, 3 is not road, so the start prompt stays. 3, 5 is on the horizontal road, not the
	 * vertical road the loop starts on, so the end prompt stays. A refused placement keeps the
	 * loop, so after 12, 5 is found taken, the next tap on 12, 4 places the second vehicle.
	 */
	@Test
	public void vehiclesNeedRoadOfOneKindAndATileOfTheirOwn() {
		BuildActivity editor = editor();
		tap(editor, hud(editor, ModeTwoButton.class));
		line(editor, 0, 5, 5, 5);
		line(editor, 12, 2, 12, 8);
		tap(editor, hud(editor, FourthToolTouchHandler.class));
		tap(editor, piece(editor, LoopStartButton.class, "2"));
		tapTile(editor, 3, 3);
		assertEquals("Select the start of the traffic loop.", ShadowToast.getTextOfLatestToast());
		tapTile(editor, 12, 3);
		tapTile(editor, 3, 5);
		assertEquals("Select the end of the traffic loop, it must be the same road type.", ShadowToast.getTextOfLatestToast());
		tapTile(editor, 12, 7);
		tapTile(editor, 3, 3);
		assertEquals(0, sprites(editor, 28).size());
		tapTile(editor, 12, 5);
		TrainState vehicle = (TrainState) sprites(editor, 28).get(0).u();
		assertEquals(2, vehicle.typeIndex);
		assertEquals(12, vehicle.gridCol);
		assertEquals(3, vehicle.lane);
		assertEquals(7, vehicle.pauseTicks);

		tapTile(editor, 12, 2);
		tapTile(editor, 12, 6);
		tapTile(editor, 12, 5);
		assertEquals(1, sprites(editor, 28).size());
		tapTile(editor, 12, 4);
		assertEquals(2, sprites(editor, 28).size());
	}

	private static BuildActivity editor() {
		return Player.start(BuildActivity.class, new Intent(RuntimeEnvironment.getApplication(), BuildActivity.class));
	}

	private static c_2 hud(BuildActivity editor, Class<?> type) {
		for (c_2 entity : editor.camera.getHud().getChildren()) {
			if (type.isInstance(entity)) {
				return entity;
			}
		}
		throw new AssertionError(type.getSimpleName() + " not on the HUD");
	}

	private static c_2 piece(BuildActivity editor, Class<?> type, String id) {
		for (c_2 entity : editor.camera.getHud().getChildren()) {
			if (type.isInstance(entity) && id.equals(entity.u())) {
				return entity;
			}
		}
		throw new AssertionError(type.getSimpleName() + " " + id + " not on the HUD");
	}

	/** Taps the middle of a shape as it stands on screen (its scale and rotation included). */
	private static void tap(android.app.Activity activity, c_2 shape) {
		// Averaging corner 0 (x at index 0, y at 1) with corner 2 (x at 4, y at 5) gives the
		// centre; corners 100, 40 and 160, 100 give 130, 70.
		float[] corners = ((SizedShape) shape).getSceneCorners();
		Player.tap(activity, (corners[0] + corners[4]) / 2, (corners[1] + corners[5]) / 2);
	}

	/** Screen point of the middle of map tile col, row, through the camera. */
	private static float[] at(BuildActivity editor, int col, int row) {
		// A tile centre's x is col * 60 + 30, and subtracting c() and multiplying by s() gives the
		// screen x. Column 10 gives 630 with c() 0 and s() 1, and 530 once c() is 100.
		return new float[] {(col * 60 + 30 - editor.camera.c()) * editor.camera.s(),
				(row * 60 + 30 - editor.camera.e()) * editor.camera.s()};
	}

	private static void tapTile(BuildActivity editor, int col, int row) {
		float[] point = at(editor, col, row);
		Player.tap(editor, point[0], point[1]);
	}

	/** Drags through the middles of the tiles col0, row0, col1, row1, ... */
	private static void dragTiles(BuildActivity editor, int... tiles) {
		float[] points = new float[tiles.length];
		for (int i = 0; i < tiles.length; i += 2) {
			float[] point = at(editor, tiles[i], tiles[i + 1]);
			points[i] = point[0];
			points[i + 1] = point[1];
		}
		Player.drag(editor, points);
	}

	/** Drags along a row or a column, through every tile from col0, row0 to col1, row1. */
	private static void line(BuildActivity editor, int col0, int row0, int col1, int row1) {
		// steps is the longer side, and signum gives each step's direction. line(editor, 3, 4, 7,
		// 4) gives steps 4 and the tiles 3,4 4,4 5,4 6,4 7,4 in a 10-int array.
		int steps = Math.max(Math.abs(col1 - col0), Math.abs(row1 - row0));
		int[] tiles = new int[steps * 2 + 2];
		for (int i = 0; i <= steps; i++) {
			tiles[i * 2] = col0 + Integer.signum(col1 - col0) * i;
			tiles[i * 2 + 1] = row0 + Integer.signum(row1 - row0) * i;
		}
		dragTiles(editor, tiles);
	}

	private static int tile(BuildActivity editor, int col, int row) {
		return editor.mapEngine.getObjectLayer().a(col, row).a();
	}

	/** The shown trains (54 wide) or vehicles (28 wide) on the map. */
	private static List<c_2> sprites(BuildActivity editor, int width) {
		List<c_2> found = new ArrayList<>();
		for (c_2 entity : editor.getEngine().getScene().getChildren()) {
			// The exact class test leaves out subclasses such as TrainCarButton; b() must hold and
			// y() must equal the width asked for.
			if (entity.getClass() == org.anddev.andengine.d.f.a.class && entity.b() && ((SizedShape) entity).y() == width) {
				found.add(entity);
			}
		}
		return found;
	}
}
