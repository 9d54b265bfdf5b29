/*
 * Puts the editor into erase mode by writing shared BuildActivity fields. EditorDrawTest shows
 * that tiles tapped afterwards take 220, the value stored in currentState here.
 */
package au.syvedor.traintrackslite;

import org.anddev.andengine.f.a.a_2;

/**
 * On g(), closes the tools panel, sets touchMode 1, switches to tab 7 and sets state 220.
 */
class EraserButton
        extends org.anddev.andengine.d.f.a {
    final BuildActivity activity;

    EraserButton(BuildActivity activity, float pX, float pY, float pWidth, float pHeight, org.anddev.andengine.g.c.d.d pTextureRegion) {
        super(pX, pY, pWidth, pHeight, pTextureRegion);
        this.activity = activity;
    }

    @Override
    public boolean a(a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        if (pSceneTouchEvent.g()) {
            //reset to 'road' tool by default
            activity.setRoadMode();
            activity.hideToolsPanel();
            activity.touchMode = 1;
            activity.selectHudButton(7);
            // currentState also receives piece ids from PieceButton, so 220 here replaces whatever
            // piece was chosen before.
            activity.currentState = 220;
        }

        // Always true, so touches here never pass through to items underneath.
        return true;
    }
}
