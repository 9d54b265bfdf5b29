/* Stand-in for the game engine (own code written from the project's callers): the scroll listener. */
package org.anddev.andengine.f.a.b;

/** Scroll listener. */
public interface c {
	void a(b detector, org.anddev.andengine.f.a.a_2 event, float distanceX, float distanceY);
}
