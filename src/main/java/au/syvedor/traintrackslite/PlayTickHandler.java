/*
 * Handler whose a(float) calls resolveCollisions on the activity on every call, ignoring elapsed;
 * the no-argument a() does nothing.
 */
package au.syvedor.traintrackslite;

import org.anddev.andengine.c.b.a_2;

class PlayTickHandler implements a_2 {
	final PlayActivity activity;

	PlayTickHandler(PlayActivity activityRef) {
		activity = activityRef;
	}

	@Override
	public void a() {
	}

	@Override
	public void a(float elapsed) {
		activity.resolveCollisions();
	}
}
