/*
 * HUD button for moving the map. After tapping it, EditorDrawTest drags 100 pixels left and 10 up
 * and expects the camera offset to move by 100 and 10 while the dragged tile stays 0.
 */
package au.syvedor.traintrackslite;

import org.anddev.andengine.f.a.a_2;

class MoveButton extends org.anddev.andengine.d.f.a {
	final BuildActivity activity;

	MoveButton(BuildActivity activityRef, float x, float y, float width, float height, org.anddev.andengine.g.c.d.d vbo) {
		super(x, y, width, height, vbo);
		activity = activityRef;
	}

	@Override
	public boolean a(a_2 event, float x, float y) {
		// Road mode, HUD button 0 and the hidden tools panel are set before state becomes 1000 and
		// touch mode 7.
		if (event.g()) {
			activity.setRoadMode();
			activity.selectHudButton(0);
			activity.hideToolsPanel();
			activity.currentState = 1000;
			activity.touchMode = 7;
		}
		return true;
	}
}
