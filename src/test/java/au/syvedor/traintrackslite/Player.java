/*
 * Plays the game for Robolectric tests: start builds and resumes an activity, and each touch, tap,
 * drag, pinch or dialog click sends its input and then advances the main looper's clock through
 * run, so engine frames and timers react before the next step. nextStarted and dialog read back
 * what the game did.
 */
package au.syvedor.traintrackslite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Drives the game as a player does: touches on the render view, the clock, dialog buttons. */
final class Player {
	private Player() {
	}

	static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
		// setup() takes the activity through create, start and resume, and the 100 ms that follow
		// let posted work and the first frames run.
		T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		run(100);
		return activity;
	}

	/** Lets the clock run, so the engine's frames, modifiers and timers run. */
	static void run(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** The engine's render view, the only child of the content view. */
	static View renderView(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static void touch(Activity activity, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		renderView(activity).dispatchTouchEvent(event);
		event.recycle();
		// 20 ms is longer than one 16 ms frame of the engine's default 60 fps loop, so the game
		// reacts before the next event arrives.
		run(20);
	}

	/** A tap at screen pixel (x, y). */
	static void tap(Activity activity, float x, float y) {
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		touch(activity, MotionEvent.ACTION_UP, x, y);
	}

	/** A drag through the given screen points: x0, y0, x1, y1, ... */
	static void drag(Activity activity, float... points) {
		// points needs an even length of at least two; for 0,0, 10,0, 20,0 it sends DOWN at (0,0),
		// MOVE at (10,0) and (20,0), then UP at (20,0).
		touch(activity, MotionEvent.ACTION_DOWN, points[0], points[1]);
		for (int i = 2; i < points.length; i += 2) {
			touch(activity, MotionEvent.ACTION_MOVE, points[i], points[i + 1]);
		}
		touch(activity, MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1]);
	}

	static Intent nextStarted(Activity activity) {
		// Robolectric removes the intent it returns, so each call gives the next unread start, or
		// null when there is none.
		return shadowOf(activity).getNextStartedActivity();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		run(20);
	}

	/** A two-finger pinch about (x, y): the fingers go from fromGap to toGap pixels apart, side by side. */
	static void pinch(Activity activity, float x, float y, float fromGap, float toGap) {
		touch(activity, MotionEvent.ACTION_DOWN, x - fromGap / 2, y);
		// Puts pointer index 1 into the action's index bits, so POINTER_DOWN and POINTER_UP name
		// the second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		twoFingers(activity, MotionEvent.ACTION_POINTER_DOWN | second, x, y, fromGap);
		twoFingers(activity, MotionEvent.ACTION_MOVE, x, y, toGap);
		twoFingers(activity, MotionEvent.ACTION_POINTER_UP | second, x, y, toGap);
		touch(activity, MotionEvent.ACTION_UP, x - toGap / 2, y);
	}

	private static void twoFingers(Activity activity, int action, float x, float y, float gap) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			// Finger 0 sits gap/2 left of x and finger 1 gap/2 right of it: x 100 and gap 40 give
			// 80 and 120.
			coords[i].x = x + (i == 0 ? -gap : gap) / 2;
			coords[i].y = y;
		}
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		renderView(activity).dispatchTouchEvent(event);
		event.recycle();
		run(20);
	}
}
