/*
 * Menu sprite that opens dialog 2, the dialog MapListCancelListener dismisses and removes. It
 * never calls a() on itself, and it claims every event.
 */
package au.syvedor.traintrackslite;

import org.anddev.andengine.f.a.a_2;

class MenuPlayButton extends org.anddev.andengine.d.f.e {
	final MenuActivity activity;

    MenuPlayButton(MenuActivity activityRef, float x, float y, org.anddev.andengine.g.c.d.d vbo) {
		super(x, y, vbo);
		activity = activityRef;
	}

	@Override
	public boolean a(a_2 event, float x, float y) {
		if (event.g()) {
			// Play and build modes are left and the help button reset before dialog 2 opens.
			activity.exitPlayMode();
			activity.exitBuildMode();
			activity.helpButton.a(0);
			activity.showDialog(2);
		}
		return true;
	}
}
