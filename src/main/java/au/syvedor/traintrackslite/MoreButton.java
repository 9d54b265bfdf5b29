/*
 * HUD toggle for the editor's tools panel: its own H() decides between hiding and showing, and a()
 * is then set to 0 or 1 to match.
 */
package au.syvedor.traintrackslite;

import org.anddev.andengine.f.a.a_2;

class MoreButton extends org.anddev.andengine.d.f.a {
	final BuildActivity activity;

	MoreButton(BuildActivity activity, float pX, float pY, float pWidth, float pHeight, org.anddev.andengine.g.c.d.d pTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTextureRegion);
		this.activity = activity;
	}

	@Override
	public boolean a(a_2 pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// When H() is 1, the panel is hidden and then a(0) runs; otherwise a(1) runs and then the
		// panel is shown. Every touch is consumed.
		if (pSceneTouchEvent.g()) {
			// Any value other than 1, such as 0, takes the show branch.
			if (H() == 1) {
				activity.hideToolsPanel();
				a(0);
			} else {
				a(1);
				activity.showToolsPanel();
			}
		}

		return true;
	}
}
