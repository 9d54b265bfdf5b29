/* Stand-in for the game engine (own code written from the project's callers): the touch area. */
package org.anddev.andengine.d.d;

/** Touch area. */
public interface e {
	/** Touch on the area: the event in receiver coordinates, and the point in the area's local coordinates. */
	boolean a(org.anddev.andengine.f.a.a_2 event, float localX, float localY);

	boolean containsTouchPoint(float x, float y);

	float[] convertSceneToLocal(float x, float y);
}
