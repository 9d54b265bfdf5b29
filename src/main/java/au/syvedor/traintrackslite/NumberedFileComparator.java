/*
 * Raw Comparator for file-name Strings that orders them by a number embedded in the name rather
 * than by text.
 */
package au.syvedor.traintrackslite;

import java.util.Comparator;

public class NumberedFileComparator implements Comparator {
	final PlayActivity activity;

	public NumberedFileComparator(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(Object first, Object second) {
		// Non-String elements throw ClassCastException here.
		String strFirst = (String) first;
		String strSecond = (String) second;

		// Orders by the integer between the first "_" and the first ".": "map_2.txt" (2) sorts
		// before "map_10.txt" (10). A name without "." throws.
		int firstNum = Integer.parseInt(strFirst.substring(
				strFirst.indexOf("_") + 1, strFirst.indexOf(".")));
		int secondNum = Integer.parseInt(strSecond.substring(
				strSecond.indexOf("_") + 1, strSecond.indexOf(".")));

		// Comparing instead of subtracting avoids int overflow: 2000000000 minus -2000000000 would
		// wrap to a negative result.
		return (firstNum > secondNum) ? 1 : (firstNum == secondNum) ? 0 : -1;
	}
}
