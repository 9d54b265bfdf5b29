/* Stand-in for the game engine (own code written from the project's callers): the TMX load exception. */
package org.anddev.andengine.d.a.a.a.a.a;

/** TMX load exception. */
public class b extends Exception {
	public b(String message, Throwable cause) {
		super(message, cause);
	}

	public b(Throwable cause) {
		super(cause);
	}
}
