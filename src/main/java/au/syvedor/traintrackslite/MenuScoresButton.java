/*
 * Menu button that calls a(1) when event.f() is true. When event.g() is true it calls a(0) and
 * asks the activity to show dialog id 3; every event returns true.
 */
package au.syvedor.traintrackslite;

import org.anddev.andengine.f.a.a_2;

class MenuScoresButton extends org.anddev.andengine.d.f.e {
	final MenuActivity activity;

	MenuScoresButton(MenuActivity activityRef, float x, float y, org.anddev.andengine.g.c.d.d vbo) {
		super(x, y, vbo);
		activity = activityRef;
	}

	@Override
	public boolean a(a_2 event, float x, float y) {
		if (event.g()) {
			a(0);
			activity.showDialog(3);
		} else if (event.f()) {
			a(1);
		}
		return true;
	}
}
