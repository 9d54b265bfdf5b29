/*
 * Mutable grid position with an int angle and a float pivot. set overwrites all five fields, and
 * both constructors and copyFrom go through it, so one instance can be refilled in place.
 */
package au.syvedor.traintrackslite;

public class IntersectionPoint {
	public int x, y;
	public int angle;
	public float pivotX, pivotY;

	/**
	 * The pivot defaults to 0, 0.
	 */
	public IntersectionPoint(int x, int y, int angle) {
		this(x, y, angle, 0.0f, 0.0f);
	}

	public IntersectionPoint(int x, int y, int angle, float pivotX, float pivotY) {
		set(x, y, angle, pivotX, pivotY);
	}

	public void set(int x, int y, int angle, float pivotX, float pivotY) {
		this.x = x;
		this.y = y;
		this.angle = angle;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
	}

	/**
	 * A null point throws NullPointerException.
	 */
	public void copyFrom(IntersectionPoint point) {
		set(point.x, point.y, point.angle, point.pivotX, point.pivotY);
	}

	/**
	 * True for the point (0, 0) that advanceTrainWithOffset returns when the next cell is off the
	 * map. A car held behind another keeps its old position, so it does not count.
	 */
	public boolean isBlocked() {
		return x == 0 && y == 0;
	}
}
