/* Stand-in for the game engine (own code written from the project's callers): the pinch-zoom listener. */
package org.anddev.andengine.e.a.a.b;

import org.anddev.andengine.f.a.a_2;

/** Pinch-zoom listener. */
public interface b {
	/** Started. */
	void a(a detector, a_2 event);

	/** Zoom changed. */
	void a(a detector, a_2 event, float zoomFactor);

	/** Finished. */
	void b(a detector, a_2 event, float zoomFactor);
}
