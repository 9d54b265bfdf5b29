/*
 * Menu sprite that switches MenuActivity into or out of play mode on each g() event, deciding by
 * its own H().
 */
package au.syvedor.traintrackslite;

import org.anddev.andengine.f.a.a_2;

class MenuMoreButton extends org.anddev.andengine.d.f.e {
	final MenuActivity activity;

    MenuMoreButton(MenuActivity activityRef, float x, float y, org.anddev.andengine.g.c.d.d vbo) {
		super(x, y, vbo);
		activity = activityRef;
	}

	@Override
	public boolean a(a_2 event, float x, float y) {
		if (event.g()) {
			// When H() is 0 this enters play mode, otherwise it leaves it; this handler never
			// calls a() itself.
			if (H() == 0) {
				activity.enterPlayMode();
			} else {
				activity.exitPlayMode();
			}
		}
		// Every event is claimed, even when g() is false.
		return true;
	}
}
