/*
 * Turns a long enough fling into a camera move. The swipe is measured from the gesture's first
 * event to its last. When the move is large enough, the camera gets c() with a quarter of each
 * velocity and b() with the swipe reversed and divided by the zoom s().
 */
package au.syvedor.traintrackslite;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Pans the camera on a fling. Every other gesture callback returns false, leaving the event
 * unconsumed.
 */
class PlayFlingGestureListener extends GestureDetector.SimpleOnGestureListener {
	/**
	 * Compared in raw screen pixels, before dividing by zoom, so the same swipe length counts at
	 * every zoom level.
	 */
	private float flingSlop = 120;
	final PlayActivity activity;

	PlayFlingGestureListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {

		// In onFling, e1 can be null, so both events are checked.
		if (activity.mCamera != null && e1 != null && e2 != null) {
			float currentZoom = activity.mCamera.s();
			final float horizontalDistance = e2.getX() - e1.getX();
			final float verticalDistance = e2.getY() - e1.getY();

			// Movement past 120 on either axis counts. A -200 pixel swipe with s() at 2 passes 100
			// to camera.b.
			if (Math.abs(horizontalDistance) > flingSlop
					|| Math.abs(verticalDistance) > flingSlop) {

				// Velocities go in as absolute values, so their sign is dropped; a velocityX of
				// -800 passes 200.
				activity.mCamera.c(Math.abs(velocityX / 4f),
						Math.abs(velocityY / 4f));

				activity.mCamera.b(-horizontalDistance / currentZoom,
						-verticalDistance / currentZoom);

				return true;
			}
		}

		return false;
	}
}
