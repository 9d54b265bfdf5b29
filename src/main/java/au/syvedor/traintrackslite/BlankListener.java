/*
 * Implements one engine callback with an empty body, so each call does nothing; the constructor
 * only keeps the given map.
 */
package au.syvedor.traintrackslite;

import org.anddev.andengine.d.a.a.a.a_2;

class BlankListener implements org.anddev.andengine.d.a.a.a.d {
	final TrackMap map;

	BlankListener(TrackMap aMap){
		map = aMap;
	}
	@Override
	public void a(org.anddev.andengine.d.a.a.a.o aPathModifier, a_2 aEntity,
			org.anddev.andengine.d.a.a.a.l pWaypointIndex,
			org.anddev.andengine.d.a.a.a.j pDistanceContext) {

		
	}

}
