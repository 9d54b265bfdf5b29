/*
 * Groups the track layer's tiles whose a() value is 147, 167, 241 or 269 into straight runs called
 * blocks. It colours the blocks and chains them into a loop, then records which train group holds
 * which block. The constructor scans the layer, merges neighbouring tiles through addPiece, calls
 * TrackBlock.build on each block and links each block to the one whose end colour matches its
 * start colour. During play, claimBlock gives a paused train the block next to it, moveTrains
 * calls assignTag with the linked block's key, and releaseTrain frees the block again. All methods
 * share the blocks map, and the score lives on the shared SoundManager instance.
 */
package au.syvedor.traintrackslite;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class BlockManager {
	/**
	 * Maps a key "startCol,startRow,endCol,endRow" to its TrackBlock; because the key is the span,
	 * growing a block in addPiece removes the entry and puts it back under a new key. The
	 * iteration order of this HashMap decides which colours each block gets and which block wins
	 * when several match.
	 */
	private HashMap blocks;
	/**
	 * Mode string passed to every block's build; "2" makes moveTrains call assignTag with a null
	 * colour.
	 */
	private String mode;
	/**
	 * Shared instance from SoundManager.getInstance(); moveTrains adds to its score, and each
	 * TrackBlock reaches the scene, sounds and vehicles through it.
	 */
	SoundManager scorer;

	public BlockManager(TrainTrackLayout map, org.anddev.andengine.g.c.d.b pieceTexture, org.anddev.andengine.g.c.d.b signTexture,
			org.anddev.andengine.g.c.d.b markerTexture, String gameMode) {
		mode = gameMode;
		scorer = SoundManager.getInstance();
		blocks = new HashMap();
		// Scans column by column, and row by row within each column, so a column's tiles arrive in
		// increasing row order and a row's tiles in increasing column order; addPiece relies on
		// this because it only grows a block at one of its two ends.
		for (int col = 0; col < map.getTrackLayer().v(); col++) {
			for (int row = 0; row < map.getTrackLayer().w(); row++) {
				org.anddev.andengine.d.a.a.a.l tile = map.getTrackLayer().a(col, row);
				if (tile != null) {
					int frame = tile.a();
					if (frame == 147 || frame == 167 || frame == 241 || frame == 269) {
						addPiece(new GridPoint(col, row));
					}
				}
			}
		}
		// Assign colors to the track blocks, cycling through the palette
		RgbColor[] endSequence = { Colors.red, Colors.blue, Colors.green, Colors.magenta, Colors.yellow, Colors.cyan };
		RgbColor[] startSequence = { Colors.blue, Colors.green, Colors.magenta, Colors.yellow, Colors.cyan, Colors.blue };
		// Walks both six-entry sequences together and wraps pos to 0 after index 5, so block i
		// gets entry i % 6 of each. Example with three blocks: end colours red, blue, green and
		// start colours blue, green, magenta.
		int i = 0, pos = 0;
		RgbColor[] endColors = new RgbColor[blocks.size()];
		RgbColor[] startColors = new RgbColor[blocks.size()];
		while (i < blocks.size()) {
			endColors[i] = endSequence[pos];
			startColors[i] = startSequence[pos];
			pos++;
			if (pos > endSequence.length - 1) {
				pos = 0;
			}
			i++;
		}
		// Build each block and link it to the block whose end color matches its start color
		if (i > 1) {
			// Replaces the last block's start colour with the first block's end colour so the
			// chain closes. In the three-block example the start colours become blue, green, red.
			// Building and linking only happen when there are at least two blocks.
			startColors[i - 1] = endColors[0];
			// Colours are handed out in key iteration order, so colour index i goes to the i-th
			// key of the same keySet that the linking loop below walks.
			Iterator entries = blocks.keySet().iterator();
			i = 0;
			while (entries.hasNext() && i < endColors.length) {
				String thisKey = (String) entries.next();
				TrackBlock block = (TrackBlock) blocks.get(thisKey);
				block.build(thisKey, pieceTexture, signTexture, markerTexture, endColors[i], startColors[i], mode);
				i++;
			}
			Set traverse = blocks.keySet();
			Iterator iterator = traverse.iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				TrackBlock entry = (TrackBlock) blocks.get(key);
				RgbColor idColor = entry.startColor;
				// Scans every block, including entry itself, and keeps the first one in iteration
				// order whose end colour matches. In the three-block example, block 0 (start blue)
				// links to block 1 (end blue), block 1 links to block 2, and block 2 (start red)
				// links to block 0. From seven blocks on, end colours repeat and the earlier key
				// wins.
				Iterator other = traverse.iterator();
				while (other.hasNext()) {
					String subKey = (String) other.next();
					TrackBlock subEntry = (TrackBlock) blocks.get(subKey);
					RgbColor subIdColor = subEntry.endColor;
					if (subIdColor.matches(idColor)) {
						entry.linkedBlockKey = subKey;
						break;
					}
				}
			}
		}
	}

	public int blockCount() {
		return blocks.size();
	}

	// Advance every block by one step
	public void updateAll() {
		// Each call fills at most one piece in each block; occupied blocks return at once from
		// advance.
		Iterator it = blocks.keySet().iterator();
		while (it.hasNext())
			((TrackBlock) blocks.get(it.next())).advance();
	}

	// Send trains waiting at a filled block on to its linked block, freeing one piece of the current block
	public void moveTrains(TrainGroup[] groups) {
		for (int i = 0; i < groups.length; i++) {
			if (groups[i].currentTag.length() > 0) {
				// A non-empty currentTag is looked up directly, so it must be a current key of
				// blocks, as claimBlock sets it.
				TrackBlock currentBlock = (TrackBlock) blocks.get(groups[i].currentTag);
				// Mode "2" pairs without a colour; other modes pass the block's start colour. Each
				// successful pairing frees one piece and adds 1 to scorer.score.
				if (currentBlock.progress > 0) {
					// The result of assignTag decides whether this counts as a move. retreat only
					// runs when progress > 0, so there is always a filled piece for it to clear.
					boolean paired = mode.equals("2") ? groups[i].assignTag(currentBlock.linkedBlockKey, null)
							: groups[i].assignTag(currentBlock.linkedBlockKey, currentBlock.startColor);
					if (paired) {
						currentBlock.retreat();
						scorer.score++;
					}
				}
			}
		}
	}

	public void releaseTrain(TrainGroup train) {
		// paused is always cleared. The block is freed and currentTag emptied only when the tag
		// names a known block; any other tag stays on the train.
		train.paused = false;
		if (train.currentTag.length() != 0) {
			if (blocks.containsKey(train.currentTag)) {
				((TrackBlock) blocks.get(train.currentTag)).setOccupied(false);
				train.currentTag = "";
			}
		}
	}

	public void claimBlock(TrainGroup train) {
		// A train that is already paused is ignored, so it claims at most one block until
		// releaseTrain clears paused.
		if (train.paused == false) {
			TrainState state = (TrainState) train.trains[0].u();
			// A train whose TrainState (taken from trains[0].u()) has trainType 1 is paused but
			// claims no block.
			if (state.trainType == 1) {
				train.paused = true;
				return;
			}
			if (blocks.size() > 1) {
				// paused is set before the search, so the train stays paused even when no block
				// matches.
				train.paused = true;
				String id = train.getBoundsString();
				TrackSpan trainSpan = new TrackSpan(this, id);
				TrackSpan adjustedSpan = trainSpan.copy();
				Set traverse = blocks.keySet();
				Iterator iterator = traverse.iterator();
				while (iterator.hasNext()) {
					String key2 = (String) iterator.next();
					TrackBlock block2 = (TrackBlock) blocks.get(key2);
					TrackSpan blockSpan = block2.span;
					// For each block, the train span is moved one cell according to that block's
					// orientation before testing: 167 means rows - 1, 147 rows + 1, 241 columns +
					// 1, 269 columns - 1.
					if (block2.orientation == 167) {
						adjustedSpan = trainSpan.copy();
						adjustedSpan.endRow--;
						adjustedSpan.startRow--;
					} else if (block2.orientation == 147) {
						adjustedSpan = trainSpan.copy();
						adjustedSpan.endRow++;
						adjustedSpan.startRow++;
					} else if (block2.orientation == 241) {
						adjustedSpan = trainSpan.copy();
						adjustedSpan.endCol++;
						adjustedSpan.startCol++;
					} else if (block2.orientation == 269) {
						adjustedSpan = trainSpan.copy();
						adjustedSpan.endCol--;
						adjustedSpan.startCol--;
					}
					// For a one-row block, the moved span's endRow must equal that row. Then any
					// of four column tests counts as overlap: moved span inside the block, block
					// inside the moved span, moved span starting before the block and ending past
					// its start, or starting inside and reaching its end. Example: block "2,4,5,4"
					// with 147 and a train at row 3, columns 3 to 4; the moved row is 4 and
					// columns 3..4 lie inside 2..5, so the train claims it. The first match in key
					// order wins, and a one-tile block is always tested here.
					if (blockSpan.startRow == blockSpan.endRow && adjustedSpan.endRow == blockSpan.startRow) {
						if ((adjustedSpan.startCol >= blockSpan.startCol && adjustedSpan.endCol <= blockSpan.endCol)
								|| (blockSpan.startCol >= adjustedSpan.startCol && blockSpan.endCol <= adjustedSpan.endCol)
								|| (adjustedSpan.startCol < blockSpan.startCol && (adjustedSpan.endCol <= blockSpan.endCol && adjustedSpan.endCol > blockSpan.startCol))
								|| (adjustedSpan.startCol >= blockSpan.startCol && (adjustedSpan.endCol >= blockSpan.endCol && adjustedSpan.startCol < blockSpan.endCol))) {
							block2.setOccupied(true);
							train.currentTag = key2;
							return;
						}
					} else if (blockSpan.startCol == blockSpan.endCol && adjustedSpan.endCol == blockSpan.startCol) {
						if ((adjustedSpan.startRow >= blockSpan.startRow && adjustedSpan.endRow <= blockSpan.endRow)
								|| (blockSpan.startRow >= adjustedSpan.startRow && blockSpan.endRow <= adjustedSpan.endRow)
								|| (adjustedSpan.startRow < blockSpan.startRow && (adjustedSpan.endRow <= blockSpan.endRow && adjustedSpan.endRow > blockSpan.startRow))
								|| (adjustedSpan.startRow >= blockSpan.startRow && (adjustedSpan.endRow >= blockSpan.endRow && adjustedSpan.startRow < blockSpan.endRow))) {
							block2.setOccupied(true);
							train.currentTag = key2;
							return;
						}
					}
				}
			}
		}
	}

	public void releaseAll() {
		// Resets blocks only when there are at least two, the same condition under which the
		// constructor built them.
		if (blocks.size() > 1) {
			Iterator entries = blocks.keySet().iterator();
			while (entries.hasNext()) {
				TrackBlock entry = (TrackBlock) blocks.get(entries.next());
				entry.reset();
			}
		}
	}

	/**
	 * Grows the first block whose span ends one cell before p, or starts one cell after it, on the
	 * same row or column; otherwise p starts a one-cell block. Example: (3,5) makes "3,5,3,5";
	 * then (4,5) matches because 4 - 1 == endCol 3, so the key becomes "3,5,4,5". Blocks are never
	 * merged, so a piece touching two blocks joins only the first in iteration order.
	 */
	private void addPiece(GridPoint p) {
		boolean adjacentFound = false;
		Set traverse = blocks.keySet();
		Iterator iterator = traverse.iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			StringTokenizer parser = new StringTokenizer(key, ",");
			int startCol = Integer.parseInt(parser.nextToken());
			int startRow = Integer.parseInt(parser.nextToken());
			int endCol = Integer.parseInt(parser.nextToken());
			int endRow = Integer.parseInt(parser.nextToken());
			// Horizontal piece
			if (startRow == endRow && p.row == startRow && (p.col - 1 == endCol || p.col + 1 == startCol)) {
				if (p.col <= startCol) {
					startCol = p.col;
					adjacentFound = true;
				} else {
					endCol = p.col;
					adjacentFound = true;
				}
			}
			// Vertical piece
			else if (startCol == endCol && p.col == endCol && (p.row - 1 == endRow || p.row + 1 == startRow)) {
				if (p.row <= startRow) {
					startRow = p.row;
					adjacentFound = true;
				} else {
					endRow = p.row;
					adjacentFound = true;
				}
			}
			// Extend the block span if the part is adjacent to the current one
			if (adjacentFound) {
				TrackBlock entry = (TrackBlock) blocks.get(key);
				entry.parts.add(p);
				// The map is only changed right before the break, so the keySet iterator is never
				// advanced after the change.
				blocks.remove(key);
				String newKey = startCol + "," + startRow + "," + endCol + "," + endRow;
				blocks.put(newKey, entry);
				break;
			}
		}
		// Must be a new block
		if (adjacentFound == false) {
			String key = p.col + "," + p.row + "," + p.col + "," + p.row;
			TrackBlock entry = new TrackBlock(this);
			entry.parts.add(p);
			blocks.put(key, entry);
		}
	}
}
