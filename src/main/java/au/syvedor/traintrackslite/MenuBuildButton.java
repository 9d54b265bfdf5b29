/*
 * Menu button that, when event.g() is true, calls exitPlayMode and exitBuildMode, calls
 * helpButton.a(0), and then starts BuildActivity through an Intent on the application context;
 * every event returns true.
 */
package au.syvedor.traintrackslite;

import android.content.Intent;

import org.anddev.andengine.f.a.a_2;

class MenuBuildButton extends org.anddev.andengine.d.f.e {
	final MenuActivity activity;

    MenuBuildButton(MenuActivity activityRef, float x, float y, org.anddev.andengine.g.c.d.d vbo) {
		super(x, y, vbo);
		activity = activityRef;
	}

	@Override
	public boolean a(a_2 event, float x, float y) {
		if (event.g()) {
			activity.exitPlayMode();
			activity.exitBuildMode();
			activity.helpButton.a(0);
			activity.startActivity(new Intent(activity.getApplicationContext(), BuildActivity.class));
		}
		return true;
	}
}
