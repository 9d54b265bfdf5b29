/*
 * Mutable column and row pair for a grid cell, with public fields that callers set directly.
 */
package au.syvedor.traintrackslite;

public class GridPoint {
	public int col, row;
	
	public GridPoint(int col, int row) {
		this.col = col;
		this.row = row;
	}
}
