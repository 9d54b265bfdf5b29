/*
 * Timer callback that opens MenuActivity and then finishes the splash activity, so the splash
 * screen is not left on the back stack.
 */
package au.syvedor.traintrackslite;

import android.content.Intent;

class SplashFinishListener implements org.anddev.andengine.c.b.b.a {
	final SplashActivity activity;
	
	SplashFinishListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(org.anddev.andengine.c.b.b.b pTimerHandler) {
		Intent intent = new Intent(this.activity.getApplicationContext(), MenuActivity.class);
		this.activity.startActivity(intent);
		// finish() comes after startActivity so the menu is already requested when the splash
		// activity closes.
		this.activity.finish();
	}

}
