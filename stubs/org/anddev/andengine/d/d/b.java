/* Stand-in for the game engine (own code written from the project's callers): the scene. */
package org.anddev.andengine.d.d;

import android.view.MotionEvent;
import java.util.ArrayList;
import java.util.List;
import org.anddev.andengine.d.c_2;

/** Scene: children, touch areas, update handlers and a scene-touch listener. */
public class b extends c_2 {
	private final List<e> touchAreas = new ArrayList<>();
	private final List<org.anddev.andengine.c.b.a_2> updateHandlers = new ArrayList<>();
	private d touchListener;
	private boolean touchAreaBinding;
	private e boundTouchArea;

	public b() {
	}

	/** Attaches a child. */
	public void b(c_2 child) {
		attachChildEntity(child);
	}

	/** Detaches a child. */
	public boolean c(c_2 child) {
		return detachChildEntity(child);
	}

	/** Registers a touch area. */
	public void a(e area) {
		touchAreas.add(area);
	}

	/** Unregisters a touch area (nothing happens if it is not registered). */
	public void b(e area) {
		touchAreas.remove(area);
	}

	/** Registers an update handler or timer. */
	public void a(org.anddev.andengine.c.b.a_2 handler) {
		updateHandlers.add(handler);
	}

	/** Sets the scene-touch listener. */
	public void a(d listener) {
		touchListener = listener;
	}

	/** Touch-area binding: the area that took DOWN keeps getting MOVE and UP. */
	public void d(boolean binding) {
		touchAreaBinding = binding;
	}

	/** Scene to local coordinates. */
	public float[] e(float x, float y) {
		return convertSceneToLocal(x, y);
	}

	/** Clears the touch areas. */
	public void k() {
		touchAreas.clear();
		boundTouchArea = null;
	}

	/** Detaches all children. */
	public void w() {
		for (c_2 child : new ArrayList<>(children)) {
			detachChildEntity(child);
		}
	}

	@Override
	protected void updateOwnState(float seconds) {
		for (org.anddev.andengine.c.b.a_2 handler : new ArrayList<>(updateHandlers)) {
			handler.a(seconds);
		}
	}

	/** Hands a touch at (x, y) in this scene's coordinates to its touch areas, then to its listener. */
	public boolean dispatchSceneTouch(MotionEvent motionEvent, float x, float y) {
		org.anddev.andengine.f.a.a_2 event = new org.anddev.andengine.f.a.a_2(x, y, motionEvent);
		int action = motionEvent.getActionMasked();
		if (touchAreaBinding && boundTouchArea != null && action != MotionEvent.ACTION_DOWN) {
			e area = boundTouchArea;
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				boundTouchArea = null;
			}
			float[] local = area.convertSceneToLocal(x, y);
			if (area.a(event, local[0], local[1])) {
				return true;
			}
			return touchListener != null && touchListener.a(this, event);
		}
		List<e> areas = new ArrayList<>(touchAreas);
		for (int i = areas.size() - 1; i >= 0; i--) {
			e area = areas.get(i);
			if (area.containsTouchPoint(x, y)) {
				float[] local = area.convertSceneToLocal(x, y);
				if (area.a(event, local[0], local[1])) {
					if (touchAreaBinding && action == MotionEvent.ACTION_DOWN) {
						boundTouchArea = area;
					}
					return true;
				}
			}
		}
		return touchListener != null && touchListener.a(this, event);
	}
}
