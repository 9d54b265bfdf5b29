/*
 * Raw Comparator over map-name Strings; non-String arguments throw ClassCastException.
 */
package au.syvedor.traintrackslite;

import java.util.Comparator;

/**
 * A class to sort the map names alphabetically, ignoring case
 */
class TrackStringComparator implements Comparator {

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Object first, Object second) {
		// Names that differ only in case are ordered by compareTo.
		int returnVal = ((String) first).compareToIgnoreCase((String) second);
		// For "map" and "Map" the case-blind result is 0, and compareTo then puts "Map" first,
		// since 'M' comes before 'm', so distinct names never compare equal.
		if (returnVal == 0) {
			returnVal = ((String) first).compareTo((String) second);
		}
		return returnVal;
	}
}
