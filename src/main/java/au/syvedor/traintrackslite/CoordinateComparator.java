package au.syvedor.traintrackslite;

import java.util.Comparator;
import java.util.StringTokenizer;

/**
 * A class to sort the tracks in order on the Y then X axis
 */
class CoordinateComparator implements Comparator {
	
	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Object first, Object second) {
		// The comparison uses the second number first, then the first number, and returns -1, 0 or
		// 1. Each key needs two ints separated by a comma. Example: "5,1" sorts before "2,3".
		int returnVal = -1;
		// Cast them to Strings
		String str0 = (String) first;
		String str1 = (String) second;
		
		// get the start numbers (coordinates)
		StringTokenizer tok = new StringTokenizer(str0, ",");
		int a0 = Integer.parseInt(tok.nextToken());
		int b0 = Integer.parseInt(tok.nextToken());
		tok = new StringTokenizer(str1, ",");
		int a1 = Integer.parseInt(tok.nextToken());
		int b1 = Integer.parseInt(tok.nextToken());
		if (b0 == b1){
			if (a0 >= a1){
				if (a0 > a1){
					returnVal = 1;
				} else {
					returnVal = 0;
				}
			}
		} else {
			if (b0 >= b1){
				if (b0 > b1){
					returnVal = 1;
				} else {
					returnVal = 0;
				}
			}
		}
		return returnVal;
	}
}
