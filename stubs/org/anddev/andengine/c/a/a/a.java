/* Stand-in for the game engine (own code written from the project's callers): the HUD. */
package org.anddev.andengine.c.a.a;

/** HUD: a scene in screen coordinates, updated after the camera and touched first. */
public class a extends org.anddev.andengine.d.d.b {
	public a() {
	}
}
