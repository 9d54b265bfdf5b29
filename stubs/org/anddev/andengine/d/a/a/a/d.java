/* Stand-in for the game engine (own code written from the project's callers): the TMX tile-properties listener. */
package org.anddev.andengine.d.a.a.a;

/** TMX tile-properties listener. */
public interface d {
	void a(o map, a_2 layer, l tile, j properties);
}
