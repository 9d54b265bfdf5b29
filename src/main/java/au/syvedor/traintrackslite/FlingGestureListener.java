/*
 * Turns only fling gestures into camera calls; every other gesture callback does nothing and
 * returns false. onFling reads the camera from BuildActivity on each call, so it does nothing
 * until that camera exists.
 */
package au.syvedor.traintrackslite;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingGestureListener
        extends GestureDetector.SimpleOnGestureListener {
    //region Fields

    private final float FLING_THRESH = 120;
    final BuildActivity activity;

    //endregion

    //region Constructors

    FlingGestureListener(BuildActivity activity) {
        this.activity = activity;
    }

    //endregion

    //region SimpleOnGestureListener Members

    @Override
    public boolean onSingleTapUp(MotionEvent pMotionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent pMotionEvent) {
    }

    @Override
    public void onLongPress(MotionEvent pMotionEvent) {
    }

    @Override
    public boolean onScroll(MotionEvent pMotionEvent, MotionEvent pMotionEvent2, float pDistanceX, float pDistanceY) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent pMotionEvent) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent pMotionEvent) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean retVal = false;
        float distX;
        float distY;
        float zoomFactor;

        // Null events or a missing camera leave the fling unconsumed.
        if ((activity.camera == null) || (e1 == null) || (e2 == null)) {
            return retVal;
        }

        zoomFactor = activity.camera.s();
        distX = e2.getX() - e1.getX();
        distY = e2.getY() - e1.getY();

        // A fling counts only if either axis moved more than 120. For example, a 200 px rightward
        // swipe with s() at 2 sends the quartered absolute velocities (800 becomes 200) to c() and
        // a displacement of -100 to b(), opposite in sign to the finger's movement.
        if ((Math.abs(distX) > FLING_THRESH) || (Math.abs(distY) > FLING_THRESH)) {
            activity.camera.c(Math.abs(velocityX / 4), Math.abs(velocityY / 4));
            activity.camera.b(-(distX) / zoomFactor, -(distY) / zoomFactor);
            retVal = true;
        }

        return retVal;
    }

    //endregion
}
