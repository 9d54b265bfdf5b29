/* Stand-in for the game engine (own code written from the project's callers): the texture base. */
package org.anddev.andengine.g.c;

/** Texture. */
public class a_2 {
}
