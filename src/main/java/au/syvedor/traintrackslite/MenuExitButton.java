/*
 * Menu button that calls a(1) when event.f() is true. When event.g() is true it calls a(0), leaves
 * play mode, sets exitRequested and finishes the activity.
 */
package au.syvedor.traintrackslite;

import org.anddev.andengine.f.a.a_2;

class MenuExitButton extends org.anddev.andengine.d.f.e {
	final MenuActivity activity;

	MenuExitButton(MenuActivity activityRef, float x, float y, org.anddev.andengine.g.c.d.d vbo) {
		super(x, y, vbo);
		activity = activityRef;
	}

	@Override
	public boolean a(a_2 event, float x, float y) {
		if (event.g()) {
			a(0);
			activity.exitPlayMode();
			activity.exitRequested = true;
			activity.finish();
		} else if (event.f()) {
			a(1);
		}
		return true;
	}
}
