/*
 * Mutable per-car record attached to each train sprite and linked to its TrainGroup. The
 * constructor sets trainId, allocates a two-element velocity array and two zeroed
 * IntersectionPoints, and clears several flags and counters. Fields it does not set keep Java
 * defaults, so tag stays null until TrainGroup sets it to an empty string.
 */
package au.syvedor.traintrackslite;

public class TrainState {
	int trainId;
	int typeIndex;
	int sizeTier;
	int lane;
	int halfWidth;
	int halfHeight;
	float[] velocity;
	int offsetX;
	int offsetY;
	int stepCount;
	int nextTileId;
	int pauseTicks;
	int waitTicks;
	int turnAngle;
	int lastTileId;
	int gridRow;
	int gridCol;
	IntersectionPoint position;
	IntersectionPoint previousPosition;
	boolean stopAhead;
	boolean animated;
	String tag;
	int direction;
	boolean reversed;
	TrainGroup group;
	/**
	 * assignTag raises this to at most 5. releaseTag lowers it and clears the tag once it reaches
	 * 0 or below.
	 */
	int useCount;
	/**
	 * StationBoarding adds a marker on every tick while this is above 10.
	 */
	int waitCount;
	int turnCount;
	int rotation;
	float speed;
	float angle;
	int kind;
	int trainType;
	
	public TrainState(int trainId) {
		this.trainId = trainId;
		turnAngle = 0;
		nextTileId = 0;
		lastTileId = 0;
		stopAhead = false;
		reversed = false;
		velocity = new float[2];
		position = new IntersectionPoint(0, 0, 0);
		previousPosition = new IntersectionPoint(0, 0, 0);
		waitCount = 0;
		animated = false;
	}
}
