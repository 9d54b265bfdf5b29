/*
 * Runs one straight block of track: a set of pieces that fill one at a time, a marker placed one
 * tile beside the block's start, and a sign near its middle. BlockManager creates the block, adds
 * GridPoints to parts, then calls build once with the key, textures, colours and mode. advance,
 * retreat and reset rely on build having set pieces, marker and span. advance marks the first free
 * piece on each call, retreat clears one, and crossing 60 percent of the pieces adds or removes a
 * vehicle keyed by the span's string through the shared scorer.
 */
package au.syvedor.traintrackslite;

import java.util.ArrayList;

import org.anddev.andengine.d.c_2;

public class TrackBlock
{
	private org.anddev.andengine.d.f.d[] pieces;
	private org.anddev.andengine.d.f.d marker;
	/**
	 * Counts the pieces marked by advance minus those cleared by retreat; moveTrains calls retreat
	 * only while it is above zero.
	 */
	int progress;
	/**
	 * The start colour is matched against other blocks' end colours to set linkedBlockKey.
	 */
	RgbColor startColor, endColor;
	String linkedBlockKey;
	TrackSpan span;
	public ArrayList parts;
	/**
	 * The track layer's a() value at the block's first tile: 147, 167, 241 or 269. It selects the
	 * layout, the marker and sign offsets, and where the vehicle is placed.
	 */
	public int orientation;
	/**
	 * 1 for a one-row block and 2 for a one-column block, set in build. The piece stepping and
	 * addEndMarker branch on it.
	 */
	private int layout;
	/**
	 * warned is true between addVehicle and removeVehicle, so each is called once per crossing of
	 * 0.6.
	 */
	private boolean occupied, warned;
	final BlockManager owner;
	/**
	 * Defaults to "1" and is replaced by build's mode. Colours, the full-block branch and the
	 * vehicles only apply in "1".
	 */
	private String autoMode;
	
	public TrackBlock(BlockManager manager)
	{
		owner = manager;
		parts = new ArrayList();
		progress = 0;
		occupied = false;
		warned = false;
		autoMode = "1";
	}
	
	public void setOccupied(boolean occupy)
	{
		occupied = occupy;
	}
	
	public void build(String key, org.anddev.andengine.g.c.d.b pieceTexture, org.anddev.andengine.g.c.d.b signTexture, 
			org.anddev.andengine.g.c.d.b markerTexture, RgbColor endIdColor, RgbColor startIdColor, String mode)
	{
		autoMode = mode;
		// Four pieces per tile, so count is a multiple of 4 and count / 2 below is at least 2 when
		// parts has one entry.
		int count = parts.size() * 4;
		pieces = new org.anddev.andengine.d.f.d[count];
		startColor = startIdColor;
		endColor = endIdColor;
		span = new TrackSpan(owner, key);
		orientation = owner.scorer.trains.getMapWrapper().getTrackLayer().a(span.startCol, span.startRow).a();
		int xstart = 0, xend = 0, ystart = 0, yend = 0, posX = 0, posY = 0, incX = 0, incY = 0;
		// Pieces are laid out in two rows (or columns) along the block
		if (span.endCol == span.startCol && (orientation == 241 || orientation == 269))
		{
			layout = 2;
			int xpos = span.startCol * 60;
			if (span.startRow <= span.endRow)
			{
				yend = span.endRow * 60 + 60;
				ystart = span.startRow * 60;
				incY = (yend - ystart - 24) / (count / 2);
				if (orientation == 269)
				{
					xstart = xpos + 25;
				}
				else
				{
					xstart = xpos + 10;
				}
				ystart += 12;
				yend -= 12;
				xend = xstart + 15;
				incX = 15;
				posY = ystart;
				posX = xstart;
			}
		}
		else if (span.endRow == span.startRow && (orientation == 147 || orientation == 167))
		{
			layout = 1;
			int ypos = span.startRow * 60;
			if (span.startCol <= span.endCol)
			{
				int xlimit = span.endCol * 60 + 60;
				xstart = span.startCol * 60;
				incX = (xlimit - xstart - 24) / (count / 2);
				if (orientation == 167) 
				{
					yend = ypos + 40;
				}
				else
				{
					yend = ypos + 25;
				}
				xstart += 12;
				ystart = yend - 15;
				xend = xlimit - 12;
				incY = 15;
				posY = yend;
				posX = xstart;
			}
		}
		int markerX = 0, markerY = 0;
		// Puts the marker one tile beyond the start, before or after it on the row or column
		// depending on orientation, with small pixel offsets.
		switch (orientation)
		{
		case 147:
			markerX = span.startCol * 60;
			markerY = (span.startRow - 1) * 60 + 10;
			break;
		case 167:
			markerX = span.startCol * 60;
			markerY = (span.startRow + 1) * 60 + 5;
			break;
		case 241:
			markerX = (span.startCol - 1) * 60 + 5;
			markerY = span.startRow * 60;
			break;
		case 269:
			markerX = (span.startCol + 1) * 60 + 10;
			markerY = span.startRow * 60;
			break;
		}
		marker = new org.anddev.andengine.d.f.d(markerX, markerY, 30.0F, 35.0F, markerTexture.m());
		marker.a(false);
		if (autoMode.equals("1"))
		{
			marker.a(startIdColor.red, startIdColor.green, startIdColor.blue);
		}
		owner.scorer.scene.b((c_2) marker);
		for (int i = 0; i < count; i++)
		{
			pieces[i] = new org.anddev.andengine.d.f.d(posX, posY, 12.0F, 9.0F, pieceTexture.m());
			pieces[i].b(true);
			pieces[i].c(true);
			if (layout == 2)
			{
				if (orientation == 241)
				{
					pieces[i].b(-90.0F);
				}
				else
				{
					pieces[i].b(90.0F);
				}
			}
			else
			{
				if (orientation == 167)
				{
					pieces[i].b(180.0F);
				}
			}
			pieces[i].a(false);
			if (autoMode.equals("1"))
			{
				pieces[i].a(startIdColor.red, startIdColor.green, startIdColor.blue);
			}
			pieces[i].a("0");
			owner.scorer.scene.b((c_2) pieces[i]);
			// Step to the next slot, wrapping to the next row (or column) at the end
			if (layout == 2)
			{
				// Reaching yend moves to the next column at ystart. Passing xend wraps to the
				// first slot, which with the sizes above only happens after the last piece.
				posY += incY;
				if (posY >= yend)
				{
					posX += incX;
					if (posX > xend)
					{
						posY = ystart;
						posX = xstart;
					}
					else
					{
						posY = ystart;
					}
				}
			}
			else
			{
				posX += incX;
				if (posX >= xend)
				{
					// posY -= incY moves to the second row at ystart. Dropping below ystart wraps
					// back to yend and xstart.
					posY -= incY;
					if (posY < ystart)
					{
						posY = yend;
						posX = xstart;
					}
					else
					{
						posX = xstart;
					}
				}
			}
		}
		addEndMarker(signTexture, endIdColor);
	}
	
	public void addEndMarker(org.anddev.andengine.g.c.d.b markerTex, RgbColor endIdColor)
	{
		int posX = 0, posY = 0, dim = 0;
		// dim is the block's length in tiles. The sign goes to tile start + dim / 2 - 1, clamped
		// to the start: dim 1 gives start - 1, clamped to start, and dim 4 gives start + 1.
		if (layout == 1)
		{
			dim = (span.endCol - span.startCol) + 1;
		}
		else
		{
			dim = (span.endRow - span.startRow) + 1;
		}
		if (orientation == 147)
		{
			posX = (span.startCol + (dim / 2) - 1) * 60;
			posY = span.startRow * 60 - 5;
			if (posX < (span.startCol * 60)) posX = span.startCol * 60;
		}
		else if (orientation == 167)
		{
			posX = (span.startCol + (dim / 2) - 1) * 60;
			posY = span.startRow * 60 + 10;
			if (posX < (span.startCol * 60)) posX = span.startCol * 60;
		}
		else if (orientation == 241)
		{
			posX = span.startCol * 60 - 10;
			posY = (span.startRow + (dim / 2) - 1) * 60;
			if (posY < (span.startRow *60)) posY = span.startRow * 60;
		}
		else if (orientation == 269)
		{
			posX = span.startCol * 60 + 5;
			posY = (span.startRow + (dim / 2) - 1) * 60;
			if (posY < (span.startRow *60)) posY = span.startRow * 60;
		}
		org.anddev.andengine.d.f.d sign = new org.anddev.andengine.d.f.d(posX, posY, 60, 60, markerTex.m());
		if (autoMode.equals("1"))
		{
			sign.a(endIdColor.red, endIdColor.green, endIdColor.blue, .5f);
		}
		if (layout == 2) sign.b(90.0F);
		sign.a(true);
		sign.b(true);
		sign.c(true);
		owner.scorer.scene.b((c_2) sign);
	}
	
	public void reset()
	{
		// Passes false and "0" to every piece, then clears warned and progress, so findFreePiece
		// starts again from index 0.
		for (int i = 0; i < pieces.length; i++)
		{
			pieces[i].a(false);
			pieces[i].a("0");
		}
		warned = false;
		marker.a(false);
		progress = 0;
	}
	
	public void advance()
	{
		// An occupied block does not fill. A full block in mode "1" shows its marker and calls
		// stopAll on every advance().
		if (occupied) return;
		// findFreePiece returns the first piece whose u() equals "0", so pieces fill in array
		// order, which is the order build laid them out in.
		int free = findFreePiece();
		if (free == -1)
		{
			if (autoMode.equals("1"))
			{
				marker.a(true);
				if (owner.scorer.sfxEnabled) owner.scorer.scream.f();
				owner.scorer.vehicles.stopAll();
			}
			return;
		}
		progress++;
		if (progress > pieces.length) return;
		// Float division. With 12 pieces, progress 7 gives 0.583 and progress 8 gives 0.667, so
		// the vehicle is added with the eighth filled piece.
		double ratio = ((float)progress / (float)pieces.length);
		if (ratio >= .6 && warned == false && autoMode.equals("1"))
		{
			IntersectionPoint warning;
			// 147 and 269 put the vehicle one tile before startCol, 167 and 241 one tile after
			// endCol, both on startRow.
			if (orientation == 147 || orientation == 269)
			{
				warning = new IntersectionPoint((span.startCol - 1) * 60, span.startRow * 60, 0);
			}
			else
			{
				warning = new IntersectionPoint((span.endCol + 1) * 60, span.startRow * 60, 0);
			}
			owner.scorer.vehicles.addVehicle(span.toString(), warning);
			warned = true;
		}
		pieces[free].a("1");
		pieces[free].a(true);
	}
	
	public void retreat()
	{
		// The local progress shadows the field and is only an index. The first piece whose u() is
		// "1" gets "0" and the field drops by one; if no piece is "1", nothing changes.
		int progress = 0;
		while (progress < pieces.length)
		{
			if (pieces[progress].u().equals("1"))
			{
				if (owner.scorer.sfxEnabled) owner.scorer.money.f();
				pieces[progress].a(false);
				pieces[progress].a("0");
				this.progress--;
				break;
			}
			else
			{
				progress++;
			}
		}
		// With 12 pieces, going from 8 to 7 gives 0.583, which is below 0.6, so the vehicle added
		// at 8 is removed.
		double ratio = ((float)this.progress / (float)pieces.length);
		if (ratio < .6 && warned == true && autoMode.equals("1"))
		{
			warned = false;
			owner.scorer.vehicles.removeVehicle(span.toString());
		}
	}
	
	private int findFreePiece()
	{
		// Returns -1 when no piece's u() equals "0"; advance treats this as a full block.
		int result = -1;
		for (int i = 0; i < pieces.length; i++)
		{
			if (pieces[i].u().equals("0"))
			{
				result = i;
				break;
			}
		}
		return result;
	}
}
