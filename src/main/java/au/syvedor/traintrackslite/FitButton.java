/*
 * HUD button that fits the map into view. After a tap and a short run, EditorDrawTest expects
 * camera offsets 0, 0 and the scale from getFitScale(1280, 720), whatever move or zoom came
 * before.
 */
package au.syvedor.traintrackslite;

import org.anddev.andengine.f.a.a_2;

/**
 * Calls a(0) on g() and a(1) on f(). Resuming and centring the camera happen only on g().
 */
class FitButton
        extends org.anddev.andengine.d.f.a {
    final BuildActivity activity;

    FitButton(BuildActivity activity, float pX, float pY, float pWidth, float pHeight, org.anddev.andengine.g.c.d.d pTextureRegion) {
        super(pX, pY, pWidth, pHeight, pTextureRegion);
        this.activity = activity;
    }

    @Override
    public boolean a(a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        if (pSceneTouchEvent.g()) {
            activity.hideToolsPanel();
            activity.fitMapToScreen();
            activity.centerCamera();
            a(0);
        } else if (pSceneTouchEvent.f()) {
            a(1);
        }

        // Always true, so touches here never pass through to items underneath.
        return true;
    }
}
