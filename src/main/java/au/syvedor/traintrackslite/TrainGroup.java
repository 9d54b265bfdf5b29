/*
 * Holds the cars of one train as TrainCarButton sprites, each carrying its TrainState, plus the
 * group's shared travel state. Construction links every state back to the group. onTrainDragged
 * flips direction or stops and restarts the group, then blinks the cars and sounds. assignTag and
 * releaseTag track which car carries which destination tag and tint that car. getBoundsString and
 * containsCell answer grid queries over the car positions.
 */
package au.syvedor.traintrackslite;

public class TrainGroup {
	/**
	 * One sprite per TrainState, in the order of the states array. Index 0 and the last index are
	 * the ends checked for reversal and blocking.
	 */
	public org.anddev.andengine.d.f.a[] trains;
	public boolean paused;
	public boolean forward;
	/**
	 * Starts from states[0].direction. onTrainDragged only ever sets it to 1 or -1.
	 */
	public int direction;
	public boolean flipped;
	public boolean hasSpecial;
	/**
	 * releaseTag acts only while this is non-empty and forward is true.
	 */
	public String currentTag;
	SoundManager resources;
	/**
	 * One duration for each of frames 0 to 4, which blinkBlocked animates in a loop.
	 */
	private static final long[] frameDurations = { 125, 125, 125, 125, 125 };

	/**
	 * states must be non-empty, because direction comes from states[0].direction. textures is indexed
	 * by typeIndex, so it needs an entry for every typeIndex used.
	 */
	public TrainGroup(TrainState[] states, org.anddev.andengine.g.c.d.d[] textures) {
		hasSpecial = false;
		currentTag = "";
		paused = false;
		forward = true;
		direction = states[0].direction;
		flipped = false;
		trains = new org.anddev.andengine.d.f.a[states.length];
		resources = SoundManager.getInstance();

		for (int t = 0; t < states.length; t++) {
			TrainState state = states[t];
			// typeIndex 15 marks the group as special, so onTrainDragged plays the whistle instead
			// of the horn.
			if (state.typeIndex == 15) {
				hasSpecial = true;
			}
			
			org.anddev.andengine.g.c.d.d texture = textures[states[t].typeIndex]
					.s();
			// Sprites are 54 by 36 and placed so that position is their centre. For example,
			// position (100, 60) gives a top-left of (73, 42).
			trains[t] = new TrainCarButton(this,
					state.position.x - 27, state.position.y - 18,
					54, 36, texture);
			// Half-sizes are taken from z() and y() of the new sprite and truncated to int.
			state.halfWidth = (int) trains[t].z() / 2;
			state.halfHeight = (int) trains[t].y() / 2;
			state.group = this;
			state.useCount = 0;
			state.tag = "";
			// Every other method reads the state back with u() and casts it to TrainState.
			trains[t].a(state);
			trains[t].c(true);
		}
	}

	/**
	 * Calls D() and a(0) on every car. onTrainDragged uses this when a stopped group is dragged
	 * again.
	 */
	public void resetTrains() {
		for (int t = 0; t < trains.length; t++) {
			trains[t].D();
			trains[t].a(0);
		}
	}

	/**
	 * This is gated on animateTrains, not sfxEnabled, and affects only trains with animated set.
	 */
	public void blinkBlocked() {
		if (resources.animateTrains) {
			for (int t = 0; t < trains.length; t++) {
				if (((TrainState) trains[t].u()).animated) {
					trains[t].a(frameDurations, 0, 4, true);
				}
			}
		}
	}

	/**
	 * Each drag switches between moving and stopped. While moving, dragging car 0 while heading
	 * -1, or the last car while heading 1, flips direction and marks that state reversed.
	 * Otherwise the group stops when isBlockedAtEnds is true. While stopped, a drag resumes the
	 * group and resets the cars.
	 */
	public void onTrainDragged(org.anddev.andengine.d.f.a pButtonSprite) {
		TrainState ts = (TrainState) pButtonSprite.u();
		if (forward) {
			if (ts.trainId == 0 && direction == -1) {
				direction = 1;
				ts.reversed = true;
			} else if (ts.trainId == trains.length - 1 && direction == 1) {
				direction = -1;
				ts.reversed = true;
			} else if (isBlockedAtEnds()) {
				forward = false;
			}
		} else {
			forward = true;
			resetTrains();
		}
		// On reversal the state is reattached to the dragged sprite and copied to every other car.
		// The group is left stopped, so the blink and sound below run.
		if (ts.reversed) {
			pButtonSprite.a(ts);
			syncTrainFlags(ts);
			forward = false;
		}
		// The whistle plays instead of the horn when any car had typeIndex 15.
		if (!forward) {
			blinkBlocked();
			if (resources.sfxEnabled) {
				if (this.hasSpecial) {
					resources.whistle.f();
				} else {
					resources.horn.f();
				}
			}
		}
	}

	/**
	 * Returns minCol,minRow,maxCol,maxRow over all cars. Cars at (3,5) and (6,2) give "3,2,6,5".
	 * Because the minimums start at 40, a coordinate above 40 never becomes the minimum, and no
	 * cars give "40,40,0,0".
	 */
	public String getBoundsString() {
		int minX = 40;
		int minY = 40;
		int maxX = 0;
		int maxY = 0;

		for (int t = 0; t < trains.length; t++) {
			TrainState state = (TrainState) trains[t].u();
			if (state.gridCol <= minX) {
				minX = state.gridCol;
			}
			if (state.gridRow <= minY) {
				minY = state.gridRow;
			}
			if (state.gridCol >= maxX) {
				maxX = state.gridCol;
			}
			if (state.gridRow >= maxY) {
				maxY = state.gridRow;
			}
		}
		return minX + "," + minY + "," + maxX + "," + maxY;
	}

	/**
	 * Returns true only when the tile ids ahead of both the first and the last car lie outside the
	 * set 121, 161, 141, 143, 225, 245, -1, 0.
	 */
	private boolean isBlockedAtEnds() {
		TrainState state = (TrainState) trains[0].u();
		org.anddev.andengine.d.a.a.a.l cell = SoundManager
				.getInstance().trains.getObjectLayer()
				.a(state.gridCol, state.gridRow);
		int pieceId = SoundManager.getInstance().trains
				.getMapWrapper()
				.findTileIdAhead(cell, state.offsetX, state.offsetY, state);
		boolean blocked;

		// the last train is only checked when the first one is blocked
		if (pieceId != 121 && pieceId != 161
				&& pieceId != 141 && pieceId != 143
				&& pieceId != 225 && pieceId != 245 
				&& pieceId != -1 && pieceId != 0) {
			TrainState lastState = (TrainState) trains[trains.length - 1].u();
			org.anddev.andengine.d.a.a.a.l lastCell = SoundManager.getInstance().trains
					.getObjectLayer().a(lastState.gridCol, lastState.gridRow);
			int lastPieceId = SoundManager.getInstance().trains.getMapWrapper()
					.findTileIdAhead(lastCell, lastState.offsetX, lastState.offsetY, lastState);
			blocked = lastPieceId != 121 && lastPieceId != 161
					&& lastPieceId != 141 && lastPieceId != 143
					&& lastPieceId != 225 && lastPieceId != 245
					&& lastPieceId != -1 && lastPieceId != 0;
		} else {
			blocked = false;
		}

		return blocked;
	}

	/**
	 * Copies the reversed flag to every car whose trainId differs from the given one and
	 * reattaches each state. Matching uses trainId, not array index.
	 */
	private void syncTrainFlags(TrainState pTrainState) {
		for (int t = 0; t < trains.length; t++) {
			TrainState state = (TrainState) trains[t].u();
			if (state.trainId != pTrainState.trainId) {
				state.reversed = pTrainState.reversed;
				trains[t].a(state);
			}
		}
	}

	/**
	 * Cars with typeIndex 12, 3 or 9 never take a tag. The first car already holding pId is reused
	 * while its useCount is 4 or less, so a car tops out at 5. For example, at 4 it accepts and
	 * moves to 5, and the next request for that tag needs an untagged car. The method returns
	 * false when neither pass finds a car.
	 */
	public boolean assignTag(String pId, RgbColor colour) {
		// find an already in-use train
		boolean success = false;
		for (int t = 0; t < trains.length; t++) {
			TrainState state = (TrainState) trains[t].u();
			if (state.typeIndex != 12 && state.typeIndex != 3
					&& state.typeIndex != 9) {
				if (state.tag.equals(pId)
						&& state.useCount <= 4) {
					state.useCount ++;
					success = true;
					break;
				}
			}
		}

		// otherwise find an unassigned train
		if (!success) {
			for (int t = 0; t < trains.length; t++) {
				TrainState state = (TrainState) trains[t].u();
				if (state.typeIndex != 12 && state.typeIndex != 3
						&& state.typeIndex != 9) {
					if (state.tag.length() == 0) {
						state.useCount = 1;
						state.tag = pId;
						success = true;
						// A null colour leaves the car's tint as it was.
						if (colour != null) {
							trains[t].a(
							colour.red,
							colour.green, colour.blue);
						}
						break;
					}
				}
			}
		}

		return success;
	}

	/**
	 * Takes one passenger off the first car whose tag equals currentTag.
	 */
	public void releaseTag(String pId) {
		if (this.forward && this.currentTag.length() > 0) {
			for (int t = 0; t < trains.length; t++) {
				TrainState state = (TrainState) trains[t].u();
				if (state.tag.equals(this.currentTag)) {
					state.useCount--;
					if (resources.sfxEnabled) {
						// The money sound plays on every release while sfx is enabled, not only
						// when the tag clears.
						resources.money.f();
					}
					
					// The tag is cleared, and the colour reset by a(1, 1, 1), when the last passenger
					// for it is off.
					if (state.useCount <= 0) {
						state.tag = "";
						trains[t].a(1, 1, 1);
					}
					// Only one car is decremented per call, even when several cars share the tag.
					break;
				}
			}
		}
	}

	/**
	 * Compares gridCol with c() and gridRow with b() of the cell and stops at the first car that
	 * matches.
	 */
	public boolean containsCell(org.anddev.andengine.d.a.a.a.l cell) {
		boolean found = false;
		for (int t = 0; t < trains.length; t++) {
			if (((TrainState) trains[t].u()).gridCol == cell
					.c()
					&& ((TrainState) trains[t].u()).gridRow == cell
							.b()) {
				found = true;
				break;
			}
		}

		return found;
	}
}
