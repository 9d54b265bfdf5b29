/* Stand-in for the game engine (own code written from the project's callers): the game activity. */
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/** Game activity: builds the engine, content view, resources and scene, and runs the loop while resumed. */
public abstract class BaseGameActivity extends Activity {
	/** The engine. */
	protected org.anddev.andengine.c.a_2 c_3;
	/** The render view. */
	protected org.anddev.andengine.g.f.i d;

	/** Load engine. */
	public abstract org.anddev.andengine.c.a_2 a();

	/** Load resources. */
	public abstract void b();

	/** Load scene. */
	public abstract org.anddev.andengine.d.d.b c();

	/** Load complete. */
	public abstract void d();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		c_3 = a();
		org.anddev.andengine.c.c.a_2 options = c_3.getEngineOptions();
		if (options.isFullscreen()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setRequestedOrientation(options.getOrientation() == org.anddev.andengine.c.c.b.LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Resources, scene and completion load right here in onCreate, unlike AndEngine, which
		// defers them to the first resume with window focus.
		e();
		b();
		c_3.setScene(c());
		d();
	}

	@Override
	protected void onResume() {
		super.onResume();
		c_3.startLoop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		c_3.stopLoop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		c_3.stopLoop();
	}

	/** The engine, for a host that drives the activity from outside (tests, the launcher). */
	public org.anddev.andengine.c.a_2 getEngine() {
		return c_3;
	}

	/** Sets the content view: the render view with the engine. */
	protected void e() {
		d = new org.anddev.andengine.g.f.i(this);
		d.a(c_3);
		setContentView(d, l());
	}

	/** Layout of the render view. */
	protected FrameLayout.LayoutParams l() {
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
	}
}
