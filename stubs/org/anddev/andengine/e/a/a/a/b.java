/* Stand-in for the game engine (own code written from the project's callers): the multi-touch controller. */
package org.anddev.andengine.e.a.a.a;

/** Multi-touch controller. */
public class b {
	/**
	 * Never throws here; AndEngine's controller throws when multitouch is not supported.
	 */
	public b() throws org.anddev.andengine.e.a.a.c.a {
	}
}
