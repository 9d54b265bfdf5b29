/* Stand-in for the game engine (own code written from the project's callers): the scene-touch listener. */
package org.anddev.andengine.d.d;

/** Scene-touch listener: touches no touch area took, in scene coordinates. */
public interface d {
	boolean a(b scene, org.anddev.andengine.f.a.a_2 event);
}
