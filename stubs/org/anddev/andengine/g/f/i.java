/* Stand-in for the game engine (own code written from the project's callers): the render view. */
package org.anddev.andengine.g.f;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/** Render view: draws nothing; hands its touch events to the engine. */
public class i extends View {
	private org.anddev.andengine.c.a_2 engine;

	public i(Context context) {
		super(context);
	}

	/** Attaches the engine. */
	public void a(org.anddev.andengine.c.a_2 engine) {
		this.engine = engine;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (engine != null) {
			engine.onTouch(event);
		}
		return true;
	}
}
