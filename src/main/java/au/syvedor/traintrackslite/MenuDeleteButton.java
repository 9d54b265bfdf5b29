/*
 * Menu sprite that opens dialog 6. DeleteMapsListener and DeleteMapsCancelListener, its confirm
 * and cancel handlers, later dismiss and remove that dialog.
 */
package au.syvedor.traintrackslite;

import org.anddev.andengine.f.a.a_2;

class MenuDeleteButton extends org.anddev.andengine.d.f.e {
	final MenuActivity activity;

	MenuDeleteButton(MenuActivity activityRef, float x, float y, org.anddev.andengine.g.c.d.d vbo) {
		super(x, y, vbo);
		activity = activityRef;
	}

	@Override
	public boolean a(a_2 event, float x, float y) {
		// Only event.g() acts: play mode is left before dialog 6 opens, and the help button goes
		// back to 0 too.
		if (event.g()) {
			a(0);
			activity.helpButton.a(0);
			activity.exitPlayMode();
			activity.showDialog(6);
		} else if (event.f()) {
			// f() only calls a(1); the dialog opens on g().
			a(1);
		}
		return true;
	}
}
