package au.syvedor.traintrackslite;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * A factory for creating Object objects encapsulate complex processes and load data etc.
 */
public class ObjectFactory {
	
	/**
	 * Encode the map data.
	 *
	 * @param tracks the hash map of tracks
	 * @return the array list
	 */
	public static ArrayList encodeTracks(HashMap tracks) {
		// Keys are "col,row" strings. Sorting them by row and then column brings the neighbouring
		// tiles of one row together.
		ArrayList keys = new ArrayList();
		keys.addAll(tracks.keySet());
		Collections.sort(keys, new CoordinateComparator());

		ArrayList list = new ArrayList();
		int currentRow = -1;
		int currentCol = -1;
		String outStr = "";
		for (int i = 0; i < keys.size(); i++){
			String str = (String) keys.get(i);
			StringTokenizer tok = new StringTokenizer(str, ",");
			int col = Integer.parseInt(tok.nextToken());
			int row = Integer.parseInt(tok.nextToken());
			// Each value must be a sprite whose u() returns a String holding an int. Otherwise the
			// cast or parseInt throws.
			String prString = Integer.parseInt((String) ((org.anddev.andengine.d.f.a) tracks.get(str)).u()) + "," + col + "," + row + ":";
			// A tile joins the current run only if it is in the same row and next to the previous
			// tile. Otherwise the run is closed. Example: keys 2,1 3,1 5,1 give
			// "v,2,1:v,3,1:-1,0:0.8" and "v,5,1:-1,0:0.8".
			if (row == currentRow && (col-1 == currentCol || col+1 == currentCol)){
				outStr += prString;
			}
			else{
				if (outStr.length() > 0){
					// Add an end marker
					outStr += "-1,0:0.8";
					list.add(outStr);
				}
				outStr = "" + prString;
			}
			currentRow = row;
			currentCol = col;
		}
		// This writes out the last run. An empty map gives an empty list. Both end markers come
		// out as "-1,0:0.8".
		if (outStr.length() > 0){
			// Add an end marker
			outStr += "-1,0:" + 0.8F;
			list.add(outStr);
		}
		return list;
	}

	
	/**
	 * To Sorted array of map data.
	 *
	 * @param inputList the input list
	 * @return the string[]
	 */
	public static String[] toSortedArray(ArrayList inputList) {
		// Sort the entries before copying them.
		Collections.sort(inputList, new TrackStringComparator());
		String[] str = new String[inputList.size()];
		for (int i = 0 ; i < inputList.size(); i++){
			str[i] = new String((String) inputList.get(i));
		}
		return str;
	}

	/**
	 * A track data is encoded as a String
	 * 'kind,tileX,tileY,nextTileX,nextTileY,baseX,baseY:offsetX,offsetY:speed'.
	 *
	 * @param t the track
	 * @return the encoded track data
	 */
	public static String encodeTrack(TrainState t) {
		// The field order and the ':' and ',' separators must match what parseTrackAt reads back.
		return t.typeIndex + 
		"," + 
		t.sizeTier + 
		"," + 
		t.lane + 
    		"," + 
    		t.waitTicks + 
    		"," + 
    		t.pauseTicks + 
    		"," + 
    		t.gridCol + 
    		"," + 
    		t.gridRow + 
    		":" + 
    		t.stepCount + 
    		"," + 
    		t.turnCount + 
    		":" + 
    		t.speed;
	}

	/**
	 * Parses the track.
	 *
	 * @param trackString the track string
	 * @return the track
	 */
	public static TrainState parseTrack(String trackString) {
		return parseTrackAt(trackString, 0);
	}
	
	/**
	 * Parses the track at a given position.
	 *
	 * @param trackString the track string
	 * @param i the position
	 * @return the track
	 */
	public static TrainState parseTrackAt(String trackString, int i) {
		// Recreate from input string.
		TrainState t = new TrainState(i);
		// The first ':' group needs seven ints separated by commas, the second one "x,y", and the
		// third a float. A missing token throws NoSuchElementException, and a non-number throws
		// NumberFormatException.
		StringTokenizer tok = new StringTokenizer(trackString, ":");
		StringTokenizer tok2 = new StringTokenizer(tok.nextToken(), ",");
		// kind is always set to 1 here, because encodeTrack does not write it.
		t.kind = 1;
		t.typeIndex = Integer.parseInt(tok2.nextToken());
		t.sizeTier = Integer.parseInt(tok2.nextToken());
		t.lane = Integer.parseInt(tok2.nextToken());
		t.waitTicks = Integer.parseInt(tok2.nextToken());
		t.pauseTicks = Integer.parseInt(tok2.nextToken());
		t.gridCol = Integer.parseInt(tok2.nextToken());
		t.gridRow = Integer.parseInt(tok2.nextToken());
		String trackStr2 = tok.nextToken();
		t.stepCount = Integer.parseInt(trackStr2.substring(0, trackStr2.indexOf(",")));
		t.turnCount = Integer.parseInt(trackStr2.substring(trackStr2.indexOf(",") + 1,
				trackStr2.length()));
		t.speed = Float.parseFloat(tok.nextToken());
		// Derive the position from the base and the offset
		t.offsetX = t.gridCol + t.stepCount;
		t.offsetY = t.gridRow + t.turnCount;
		return t;
	}

	/**
	 * Pad number with leading '0' characters.
	 *
	 * @param num the number
	 * @return the string
	 */
	public static String padNumber(int num) {
		// Pads the number to at least three digits.
		String temp = "" + num;
		// 7 becomes "007" and 42 becomes "042". Numbers of three or more characters are left
		// unchanged, and -5 becomes "0-5".
		int length = temp.length();
		for (int i = length; i < 3; i++) {
			temp = "0" + temp;
		}
		return temp;
	}

	/**
	 * Intersects two lines.
	 *
	 * @param line0 the first line
	 * @param line1 the second line
	 * @return the intersection point
	 */
	public static IntersectionPoint intersect(Rect line0, Rect line1) {
		// r is the position of the crossing along line0 and s the position along line1. Both must
		// lie in [0,1] for the two segments to cross. Example: (0,0)-(10,10) against (0,10)-(10,0)
		// gives denominator -200 and r = s = 0.5, so the point is (5,5).
		float denominator = (line1.bottom - line1.top)	* (line0.right - line0.left)
		- (line1.right - line1.left) * (line0.bottom - line0.top);
		float numerator1 = (line1.right - line1.left) * (line0.top - line1.top)
		- (line1.bottom - line1.top) * (line0.left - line1.left);
		float numerator2 = (line0.right - line0.left) * (line0.top - line1.top)
		- (line0.bottom - line0.top) * (line0.left - line1.left);
		float r = numerator1 / denominator;
		float s = numerator2 / denominator;
		IntersectionPoint intersectionPoint = null;
		// Parallel or collinear lines give a zero denominator. The float division then yields NaN
		// or Infinity instead of throwing, and the result is null.
		if (denominator != 0 && r >= 0 && r <= 1 && s >= 0 && s <= 1) {
			intersectionPoint = new IntersectionPoint(0, 0, 0);
			// The int casts truncate toward zero, so 2.9 becomes 2.
			intersectionPoint.x = (int) (line0.left + r
					* (line0.right - line0.left));
			intersectionPoint.y = (int) (line0.top + r
					* (line0.bottom - line0.top));
		}
		return intersectionPoint;
	}

	/**
	 * Is point inside bounds.
	 *
	 * @param point the point to check
	 * @param xmin the xmin
	 * @param ymin the ymin
	 * @param xmax the xmax
	 * @param ymax the ymax
	 * @return true, if point is inside bounds
	 */
	public static boolean isInsideBounds(IntersectionPoint point, int xmin, int ymin, int xmax,
			int ymax) {
		// Both bounds are inclusive on every axis.
		return (((point.x >= xmin) && (point.x <= xmax)) && ((point.y >= ymin) && (point.y <= ymax)));
	}
	
	/**
	 * Hashes a String using md5 hashing.
	 *
	 * @param stringToHash the string to hash
	 * @return the string returned from the hash
	 */
    public static String md5(String stringToHash) {
    		String returnString = "";
        // A null input returns "" and does not throw. So does a runtime without MD5.
        if (stringToHash == null) {
        		return returnString;
        }
    		try {
	        MessageDigest m = MessageDigest
	        .getInstance("MD5");
	        // getBytes() uses the platform default charset, so non-ASCII text can hash differently
	        // from one platform to another.
	        m.update(stringToHash.getBytes());
	        returnString = digestToDigits(m.digest());
    		} catch (NoSuchAlgorithmException exception){}
        return returnString;
    }
    
    /**
     * Converts a digest to digits.
     *
     * @param digestBytes the digest bytes
     * @return the string of digits
     */
    private static String digestToDigits(byte[] digestBytes) {
    		String digitStr = "";
    		for (int i = 0; i < digestBytes.length; i++ ){
    			// Each byte is written as its absolute value in decimal, with no separator, so the
    			// output length varies. Example: bytes -1 and 16 give "116".
    			int val = digestBytes[i];
    			if (val < 0){
    				val = val * -1;
    			}
    			digitStr += val;
    		}
    		return digitStr;
    }
}
