/*
 * Touch handler for a HUD sprite. On an event whose g() is true, it either switches to piece mode
 * with trainSprites or resets to road mode and opens the train pieces.
 */
package au.syvedor.traintrackslite;

import org.anddev.andengine.f.a.a_2;

class ThirdToolTouchHandler
        extends org.anddev.andengine.d.f.a {
    final BuildActivity activity;

    ThirdToolTouchHandler(BuildActivity activity, float pX, float pY, float pWidth, float pHeight, org.anddev.andengine.g.c.d.d pTextureRegion) {
        super(pX, pY, pWidth, pHeight, pTextureRegion);
        this.activity = activity;
    }

    @Override
    public boolean a(a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        if (pSceneTouchEvent.g()) {
            // Piece mode needs both H() equal to 1 and touchMode 2; otherwise HUD button 5 is
            // selected. The method returns true even when g() is false.
            if ((H() == 1) && (activity.touchMode == 2)) {
                activity.setPieceMode(activity.trainSprites);
            } else {
                activity.setRoadMode();
                activity.selectHudButton(5);
                activity.openTrainPieces();
            }
        }

        return true;
    }
}
