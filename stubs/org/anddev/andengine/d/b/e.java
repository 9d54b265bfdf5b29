/* Stand-in for the game engine (own code written from the project's callers): the modifier listener. */
package org.anddev.andengine.d.b;

import org.anddev.andengine.d.c_2;

/** Entity-modifier listener; the engine calls the Object forms. */
public interface e {
	/** Modifier finished. */
	void a(org.anddev.andengine.h.a.e modifier, c_2 item);

	/** Modifier started. */
	void b(org.anddev.andengine.h.a.e modifier, c_2 item);

	default void a(org.anddev.andengine.h.a.e modifier, Object item) {
		a(modifier, (c_2) item);
	}

	default void b(org.anddev.andengine.h.a.e modifier, Object item) {
		b(modifier, (c_2) item);
	}
}
