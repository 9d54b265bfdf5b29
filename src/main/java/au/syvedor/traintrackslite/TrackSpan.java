/*
 * Parses four comma-separated ints into start and end column and row. copy goes through toString
 * and this constructor, so it yields a new span with equal values and the same owner.
 */
package au.syvedor.traintrackslite;

import java.util.StringTokenizer;

/**
 * The cells of a block or a train, read from a "startCol,startRow,endCol,endRow" key.
 */
public class TrackSpan {
	final BlockManager owner;
	int startCol, startRow, endCol, endRow;

	public TrackSpan(BlockManager manager, String key) {
		owner = manager;
		StringTokenizer parser = new StringTokenizer(key, ",");
		// Fewer than four tokens throws NoSuchElementException, and a non-number throws
		// NumberFormatException; tokens after the fourth are ignored.
		startCol = Integer.parseInt(parser.nextToken());
		startRow = Integer.parseInt(parser.nextToken());
		endCol = Integer.parseInt(parser.nextToken());
		endRow = Integer.parseInt(parser.nextToken());
	}

	public TrackSpan copy() {
		return new TrackSpan(owner, toString());
	}

	/**
	 * Gives the key back in the same format, so a block's span names the same key every time.
	 */
	@Override
	public String toString() {
		return startCol + "," + startRow + "," + endCol + "," + endRow;
	}
}
