/* Stand-in for the game engine (own code written from the project's callers): the screen orientation. */
package org.anddev.andengine.c.c;

/** Screen orientation. */
public enum b {
	LANDSCAPE,
	PORTRAIT
}
