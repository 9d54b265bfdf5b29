/* Stand-in for the game engine (own code written from the project's callers): the TMX tile properties. */
package org.anddev.andengine.d.a.a.a;

/** TMX tile properties: the project's maps carry none, so it is never filled. */
public class j {
}
