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
		run(20);
	}

	/** A tap at screen pixel (x, y). */
	static void tap(Activity activity, float x, float y) {
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		touch(activity, MotionEvent.ACTION_UP, x, y);
	}

	/** A drag through the given screen points: x0, y0, x1, y1, ... */
	static void drag(Activity activity, float... points) {
		touch(activity, MotionEvent.ACTION_DOWN, points[0], points[1]);
		for (int i = 2; i < points.length; i += 2) {
			touch(activity, MotionEvent.ACTION_MOVE, points[i], points[i + 1]);
		}
		touch(activity, MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1]);
	}

	static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		run(20);
	}
}
