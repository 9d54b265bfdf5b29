/* Stand-in for the game engine (own code written from the project's callers): the multi-touch exception. */
package org.anddev.andengine.e.a.a.c;

/** Multi-touch exception. */
public class a extends Exception {
}
