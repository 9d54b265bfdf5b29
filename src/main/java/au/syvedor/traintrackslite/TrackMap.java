/*
 * Builds a tile map from a fixed XML template sized by caller strings or by the mapCol and mapRow
 * properties, then wraps the result in a TrainTrackLayout that every later call goes through.
 * After that, layer 0 is filled with one background id, and for saved maps layer 1 is filled from
 * a string of nine-digit records. The map's Properties supply the train and traffic counts and
 * each indexed train or traffic record. The two resolve methods work out a cell's next id from its
 * current id, the direction of a move and the cell's own id. createSignals, once called, adds
 * object pairs for certain ids to the shared scene and keys them by cell so that updateTile can
 * switch them when a tile flips.
 */
package au.syvedor.traintrackslite;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Properties;

import org.anddev.andengine.c.a_2;
import org.anddev.andengine.d.c_2;

public class TrackMap {

	/**
	 * Set to true only after mapWrapper has been assigned in either constructor, with nothing
	 * between the two steps; when it is false, mapWrapper is null and almost every other method
	 * would throw on it, so check isLoaded first.
	 */
	private boolean loaded;

	/**
	 * Stays null until createSignals runs. Keys are ints made of padded column, row and id; values
	 * are the objects created there.
	 */
	private HashMap trackObjects;
	/**
	 * Package-private and null when construction failed.
	 */
	TrainTrackLayout mapWrapper;
	/**
	 * Stays false until createSignals sets it; updateTile reads trackObjects only when it is true.
	 */
	private boolean signalsEnabled;
	/**
	 * Comes either from the file named mapName plus ".properties" or from the caller's Properties;
	 * the count, train and traffic methods all read it.
	 */
	private Properties mapProperties;
	
	/**
	 * Builds a new map of col by row cells, where col and row are decimal strings, and fills every
	 * background cell with id 327.
	 */
	public TrackMap(Context main, a_2 engine, String mapName, String screen, String col, String row){
		mapWrapper = null;
		this.signalsEnabled = false;
		// If the loader or the properties step throws the caught exception type, the remaining
		// steps are skipped, loaded stays false and the exception goes to
		// org.anddev.andengine.h.g.a.
		try {
			org.anddev.andengine.d.a.a.a.c tmxLoader = new org.anddev.andengine.d.a.a.a.c(main, engine.h(), org.anddev.andengine.g.c.f.b, new BlankListener(this));
			// %COL% and %ROW% are replaced through replaceAll, so col and row are used as regex
			// replacement text and a '$' or backslash in them is treated specially. The same
			// template appears in the other constructor, so any change has to be made in both.
			String s = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE map SYSTEM \"http://mapeditor.org/dtd/1.0/map.dtd\"><map version=\"1.0\" orientation=\"orthogonal\" width=\"%COL%\" height=\"%ROW%\" tilewidth=\"60\" tileheight=\"60\"><tileset name=\"Untitled\" firstgid=\"1\" tilewidth=\"60\" tileheight=\"60\" spacing=\"0\" margin=\"0\"><image source=\"gfx/map60x60.png\"/></tileset><layer name=\"Layer 0\" width=\"%COL%\" height=\"%ROW%\"><data encoding=\"base64\" compression=\"gzip\">H4sIAAAAAAAAAO3BAQ0AAADCoPdPbQ8HFAAAAAAAwJcBSxPzAQAZAAA=</data></layer><layer name=\"Layer 1\" width=\"%COL%\" height=\"%ROW%\"><data encoding=\"base64\" compression=\"gzip\">H4sIAAAAAAAAAO3BAQ0AAADCoPdPbQ8HFAAAAAAAwJcBSxPzAQAZAAA=</data></layer></map>".replaceAll("%COL%", col).replaceAll("%ROW%", row);
			
			org.anddev.andengine.d.a.a.a.o mapXml = tmxLoader.a(new ByteArrayInputStream(s.getBytes()));
			// load properties
			mapProperties = new PropertiesLoader(main).loadProperties(main, mapName + ".properties");		
			// load map
			mapWrapper = new TrainTrackLayout(mapXml);
			loaded = true;
			// The other constructor uses mapBkgd here, with 327 as its fallback.
			fillTiles(327);
		} catch (org.anddev.andengine.d.a.a.a.a.a.b e) {
			org.anddev.andengine.h.g.a(e);
		}
		
	}
	
	/**
	 * Rebuilds a saved map entirely from properties: mapCol and mapRow size the template, mapData
	 * fills layer 1 and mapBkgd fills layer 0.
	 */
	public TrackMap(Context main, a_2 engine, String mapName, Properties properties){
		try {
			org.anddev.andengine.d.a.a.a.c tmxLoader = new org.anddev.andengine.d.a.a.a.c(main, engine.h(), org.anddev.andengine.g.c.f.b, new BlankListener(this));
			String s = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE map SYSTEM \"http://mapeditor.org/dtd/1.0/map.dtd\"><map version=\"1.0\" orientation=\"orthogonal\" width=\"%COL%\" height=\"%ROW%\" tilewidth=\"60\" tileheight=\"60\"><tileset name=\"Untitled\" firstgid=\"1\" tilewidth=\"60\" tileheight=\"60\" spacing=\"0\" margin=\"0\"><image source=\"gfx/map60x60.png\"/></tileset><layer name=\"Layer 0\" width=\"%COL%\" height=\"%ROW%\"><data encoding=\"base64\" compression=\"gzip\">H4sIAAAAAAAAAO3BAQ0AAADCoPdPbQ8HFAAAAAAAwJcBSxPzAQAZAAA=</data></layer><layer name=\"Layer 1\" width=\"%COL%\" height=\"%ROW%\"><data encoding=\"base64\" compression=\"gzip\">H4sIAAAAAAAAAO3BAQ0AAADCoPdPbQ8HFAAAAAAAwJcBSxPzAQAZAAA=</data></layer></map>".replaceAll("%COL%", properties.getProperty("mapCol")).replaceAll("%ROW%", properties.getProperty("mapRow"));
			
			org.anddev.andengine.d.a.a.a.o mapXml = tmxLoader.a(new ByteArrayInputStream(s.getBytes()));
			// load properties
			mapProperties = properties;		
			// load map
			mapWrapper = new TrainTrackLayout(mapXml);
			loaded = true;
			loadMapData(properties.getProperty("mapData"), properties.getProperty("mapBkgd"));
		} catch (org.anddev.andengine.d.a.a.a.a.a.b e) {
			org.anddev.andengine.h.g.a(e);
		}
		
	}

	/**
	 * Constructors report failure only through this flag, so callers must check it before using
	 * the map.
	 */
	public boolean isLoaded() {
		return loaded;
	}

	public void clearTiles() {
		this.mapWrapper.getTrackLayer().m();
		this.mapWrapper.getTrackLayer().l();
		
	}

	public TrainTrackLayout getMapWrapper() {
		return mapWrapper;
	}
	
	/**
	 * A state without a group goes through advanceTrainWithOffset. One with a group goes through
	 * advanceTrain.
	 */
	public IntersectionPoint nextPosition(org.anddev.andengine.d.a.a.a.l tile, TrainState state){
		if(state.group == null){
			return mapWrapper.advanceTrainWithOffset(tile, state);
		}
		return mapWrapper.advanceTrain(tile, state);		
	}

	public float getFillScale(float screenWidth, float screenHeight) {
		// Takes the larger of the two ratios, so the map covers the screen on both axes. Example:
		// screen 800x480 and map 1200x600 give 0.667 and 0.8, so 0.8.
		return Math.max((screenWidth / getMapWidth()), (screenHeight / getMapHeight()));
	}
	
	public float getFitScale(float screenWidth, float screenHeight) {
		// Takes the smaller ratio, so the whole map fits on screen; for the same 800x480 screen
		// and 1200x600 map that is 0.667.
		return Math.min((screenWidth / getMapWidth()), (screenHeight / getMapHeight()));
	}

	/**
	 * Picks the id to show at tile after a move from (oldCol, oldRow) to (newCol, newRow), in two
	 * stages: first by direction and currentTile, then by tile's own id. Every first-stage branch
	 * assigns nextTile, so the starting value is replaced before the corrections run.
	 */
	public int resolveTrackTile(org.anddev.andengine.d.a.a.a.l tile, int currentTile, int oldCol, int oldRow, int newCol, int newRow) {
		// calculate the next tile to display. The logic depends on the specific currentTile as well as what way the train came in from
		int nextTile = 103;
		int row = tile.b();
		int col = tile.c();
		int tileId = tile.a();
		// The four branches test where the new position lies relative to this tile's column and
		// row: same row with a larger column, same row with a smaller one, same column with a
		// larger row, or same column with a smaller one. Inside each branch, currentTile and
		// whether the move changed both column and row pick the id. Example: tile at column 5, row
		// 5, currentTile 103, old (4,4), new (6,5): this branch applies, 6 > 4 and 5 > 4, so 125.
		if(newRow == row && newCol > col){
			switch(currentTile){
			case 103:
				if(newCol > oldCol && newRow > oldRow){
					nextTile = 125;
				}else{
					nextTile = 101;
				}
				break;
			case 105:
				nextTile = 125;
				break;
			case 107:
			case 123:
			case 283:
			case 325:
				if(newCol > oldCol && newRow < oldRow){
					nextTile = 103;
				}else{
					nextTile = 125;
				}
				break;
			case 125:
				if(newCol > oldCol && newRow < oldRow){
					nextTile = 103;
				}else{
					nextTile = 101;
				}
				break;
			case 127:
				nextTile = 103;
				break;
			case 129:
				if(newCol > oldCol && newRow > oldRow){
					nextTile = 125;
				}else if(newCol > oldCol && newRow < oldRow){
					nextTile = 103;
				}else{
					nextTile = 101;
				}
				break;
			default:
				nextTile = 101;
				break;
			}
		}else if(newRow == row && newCol < col){
			switch(currentTile){
			case 103:
				nextTile = 127;
				break;
			case 105:
				if(newCol < oldCol && newRow > oldRow){
					nextTile = 127;
				}else{
					nextTile = 101;
				}
				break;
			case 109:
				if(newCol < oldCol && newRow < oldRow){
					nextTile = 105;
				}else{
					nextTile = 101;
				}
				break;
			case 123:
			case 283:
			case 325:
				if(newCol < oldCol && newRow < oldRow){
					nextTile = 105;
				}else{
					nextTile = 127;
				}
				break;
			case 125:
				nextTile = 105;
				break;
			case 127:
				if(newCol < oldCol && newRow < oldRow){
					nextTile = 105;
				}else{
					nextTile = 101;
				}
				break;
			case 129:
				if(newCol < oldCol && newRow > oldRow){
					nextTile = 127;
				}else if(newCol < oldCol && newRow < oldRow){
					nextTile = 105;
				}else{
					nextTile = 101;
				}
				break;
			default:
				nextTile = 101;
				break;
			}
		}else if(newRow > row && newCol == col){
			switch(currentTile){
			case 87:
			case 101:
			case 281:
			case 323:
				if(newCol < oldCol && newRow > oldRow){
					nextTile = 103;
				}else{
					nextTile = 105;
				}
				break;
			case 103:
				if(newCol > oldCol && newRow > oldRow){
					nextTile = 105;
				}else{
					nextTile = 123;
				}
				break;
			case 105:
				if(newCol < oldCol && newRow > oldRow){
					nextTile = 103;
				}else{
					nextTile = 123;
				}
				break;
			case 125:
				nextTile = 105;
				break;
			case 127:
				nextTile = 103;
				break;
			case 129:
				if(newCol < oldCol && newRow > oldRow){
					nextTile = 103;
				}else if(newCol > oldCol && newRow > oldRow){
					nextTile = 105;
				}else{
					nextTile = 123;
				}
				break;
			default:
				nextTile = 123;
				break;
			}
		}else if(newRow < row && newCol == col){
			switch(currentTile){
			case 87:
			case 101:
			case 281:
			case 323:
				if(newCol > oldCol && newRow < oldRow){
					nextTile = 127;
				}else{
					nextTile = 125;
				}
				break;
			case 103:
				// Unlike the other direction checks, this one looks only at the column change.
				if(newCol > oldCol){
					nextTile = 127;
				}else{
					nextTile = 123;
				}
				break;
			case 105:
				nextTile = 125;
				break;
			case 125:
				if(newCol > oldCol && newRow < oldRow){
					nextTile = 127;
				}else{
					nextTile = 123;
				}
				break;
			case 127:
				if(newCol < oldCol && newRow < oldRow){
					nextTile = 125;
				}else{
					nextTile = 123;
				}
				break;
			case 129:
				if(newCol < oldCol && newRow < oldRow){
					nextTile = 125;
				}else if(newCol > oldCol && newRow < oldRow){
					nextTile = 127;
				}else{
					nextTile = 123;
				}
				break;
			default:
				nextTile = 123;
				break;
			}
		}else{
			// the new position is not next to this tile
			nextTile = 220;
		}

		// apply corrections based on the tile we came over
		switch(tileId){
		// The corrections replace only the specific first-stage results listed, and only for the
		// listed tile ids. Any other combination, including a first-stage result of 220, is
		// returned unchanged.
		case 1:
			if(nextTile == 101){
				nextTile = 281;
			}
			break;
		case 3:
			if(nextTile == 123){
				nextTile = 283;
			}
			break;
		case 87:
			if(nextTile == 101){
				nextTile = 87;
			}
			break;
		case 101:
			if(nextTile == 123){
				nextTile = 129;
			}
			break;
		case 107:
			if(nextTile == 123){
				nextTile = 107;
			}
			break;
		case 123:
			if(nextTile == 101){
				nextTile = 129;
			}
			break;
		case 129:
			if(nextTile == 123 || nextTile == 101){
				nextTile = 129;
			}
			break;
		case 181:
			if(nextTile == 101){
				nextTile = 323;
			}
			break;
		case 194:
			if(nextTile == 123){
				nextTile = 194;
			}
			break;
		case 196:
			if(nextTile == 101){
				nextTile = 198;
			}else if(nextTile == 123){
				nextTile = 194;
			}
			break;
		case 198:
			if(nextTile == 101){
				nextTile = 198;
			}
			break;
		case 205:
			if(nextTile == 123){
				nextTile = 325;
			}
			break;
		case 281:
			if(nextTile == 101){
				nextTile = 281;
			}
			break;
		case 283:
			if(nextTile == 123){
				nextTile = 283;
			}
			break;
		case 323:
			if(nextTile == 101){
				nextTile = 323;
			}
			break;
		case 325:
			if(nextTile == 123){
				nextTile = 325;
			}
			break;
		}
		
		return nextTile;
	}
	
	/**
	 * Road counterpart of resolveTrackTile, with the same two stages but its own id tables.
	 */
	public int resolveRoadTile(org.anddev.andengine.d.a.a.a.l tile, int currentTile, int oldCol, int oldRow, int newCol, int newRow){
		// calculate the next tile to display. The logic depends on the specific currentTile as well as what way the train came in from
		int nextTile = 220;
		int row = tile.b();
		int col = tile.c();
		int tileId = tile.a();
		// There is no fallback branch here. If the new position is not next to the tile, nextTile
		// stays at 220, and no correction below tests for 220, so 220 is returned.
		if(newRow == row && newCol > col){
			switch(currentTile){
			case 1:
			case 45:
			case 87:
			case 203:
			case 229:
			case 281:
				if(newCol > oldCol && newRow < oldRow){
					nextTile = 5;
				}else{
					nextTile = 21;
				}
				break;
			case 5:
			case 25:
			case 27:
				if(newCol > oldCol && newRow > oldRow){
					nextTile = 21;
				}else{
					nextTile = 3;
				}
				break;
			case 7:
			case 325:
				nextTile = 21;
				break;
			case 9:
				nextTile = 5;
				break;
			case 21:
			case 29:
			case 41:
				if(newCol > oldCol && newRow < oldRow){
					nextTile = 5;
				}else{
					nextTile = 3;
				}
				break;
			case 23:
				if(newCol > oldCol && newRow > oldRow){
					nextTile = 21;
				}else if(newCol > oldCol && newRow < oldRow){
					nextTile = 5;
				}else{
					nextTile = 3;
				}
				break;
			case 43:
			case 47:
			case 49:
				if(newCol > oldCol && newRow < oldRow){
					nextTile = 5;
				}else if(newCol > oldCol && newRow > oldRow){
					nextTile = 21;
				}else{
					nextTile = 3;
				}
				break;
			default:
				nextTile = 3;
				break;
			}
		}else if(newRow == row && newCol < col){
			switch(currentTile){
			case 1:
			case 43:
			case 87:
			case 203:
			case 229:
			case 281:
				if(newCol < oldCol && newRow < oldRow){
					nextTile = 7;
				}else{
					nextTile = 9;
				}
				break;
			case 5:
				nextTile = 9;
				break;
			case 7:
			case 25:
			case 27:
				if(newCol < oldCol && newRow > oldRow){
					nextTile = 9;
				}else{
					nextTile = 3;
				}
				break;
			case 9:
			case 29:
			case 41:
				if(newCol < oldCol && newRow < oldRow){
					nextTile = 7;
				}else{
					nextTile = 3;
				}
				break;
			case 21:
				nextTile = 7;
				break;
			case 23:
			case 45:
			case 47:
			case 49:
				if(newCol < oldCol && newRow > oldRow){
					nextTile = 9;
				}else if(newCol < oldCol && newRow < oldRow){
					nextTile = 7;
				}else{
					nextTile = 3;
				}
				break;
			default:
				nextTile = 3;
				break;
			}
		}else if(newRow > row && newCol == col){
			switch(currentTile){
			case 3:
			case 29:
			case 41:
			case 107:
			case 205:
			case 283:
				if(newCol < oldCol && newRow > oldRow){
					nextTile = 5;
				}else{
					nextTile = 7;
				}
				break;
			case 5:
			case 43:
			case 49:
				if(newCol > oldCol && newRow > oldRow){
					nextTile = 7;
				}else{
					nextTile = 1;
				}
				break;
			case 7:
			case 45:
			case 47:
				if(newCol < oldCol && newRow > oldRow){
					nextTile = 5;
				}else{
					nextTile = 1;
				}
				break;
			case 9:
				nextTile = 5;
				break;
			case 21:
				nextTile = 7;
				break;
			case 23:
				if(newCol < oldCol && newRow > oldRow){
					nextTile = 5;
				}else if(newCol > oldCol && newRow > oldRow){
					nextTile = 7;
				}else{
					nextTile = 1;
				}
				break;
			case 25:
			case 27:
				if(newCol > oldCol && newRow > oldRow){
					nextTile = 7;
				}else if(newCol < oldCol && newRow > oldRow){
					nextTile = 5;
				}else{
					nextTile = 1;
				}
				break;
			default:
				nextTile = 1;
				break;
			}
		}else if(newRow < row && newCol == col){
			switch(currentTile){
			case 3:
			case 25:
			case 27:
			case 107:
			case 205:
			case 283:
				if(newCol > oldCol && newRow < oldRow){
					nextTile = 9;
				}else{
					nextTile = 21;
				}
				break;
			case 5:
				if(newCol > oldCol){
					nextTile = 9;
				}else{
					nextTile = 1;
				}
				break;
			case 7:
				nextTile = 21;
				break;
			case 9:
			case 45:
			case 47:
				if(newCol < oldCol && newRow < oldRow){
					nextTile = 21;
				}else{
					nextTile = 1;
				}
				break;
			case 21:
			case 43:
			case 49:
				if(newCol > oldCol && newRow < oldRow){
					nextTile = 9;
				}else{
					nextTile = 1;
				}
				break;
			case 23:
				if(newCol < oldCol && newRow < oldRow){
					nextTile = 21;
				}else if(newCol > oldCol && newRow < oldRow){
					nextTile = 9;
				}else{
					nextTile = 1;
				}
				break;
			case 29:
			case 41:
				if(newCol > oldCol && newRow < oldRow){
					nextTile = 9;
				}else if(newCol < oldCol && newRow < oldRow){
					nextTile = 21;
				}else{
					nextTile = 1;
				}
				break;
			default:
				nextTile = 1;
				break;
			}
		}

		// apply corrections based on the tile we came over
		switch(tileId){
		// Example: moving left onto a cell with currentTile 5 gives 9 in the first stage. If
		// tileId is 1, that becomes 45; if tileId is 9, neither test matches and 9 is kept.
		case 1:
			if(nextTile == 3){
				nextTile = 23;
			}else if(nextTile == 5){
				nextTile = 47;
			}else if(nextTile == 7){
				nextTile = 49;
			}else if(nextTile == 9){
				nextTile = 45;
			}else if(nextTile == 21){
				nextTile = 43;
			}
			break;
		case 3:
			if(nextTile == 1){
				nextTile = 23;
			}else if(nextTile == 5){
				nextTile = 25;
			}else if(nextTile == 7){
				nextTile = 27;
			}else if(nextTile == 9){
				nextTile = 41;
			}else if(nextTile == 21){
				nextTile = 29;
			}
			break;
		case 5:
			if(nextTile == 3){
				nextTile = 25;
			}else if(nextTile == 1){
				nextTile = 47;
			}
			break;
		case 7:
			if(nextTile == 3){
				nextTile = 27;
			}else if(nextTile == 1){
				nextTile = 49;
			}
			break;
		case 9:
			if(nextTile == 3){
				nextTile = 41;
			}else if(nextTile == 1){
				nextTile = 45;
			}
			break;
		case 21:
			if(nextTile == 3){
				nextTile = 29;
			}else if(nextTile == 1){
				nextTile = 43;
			}
			break;
		case 23:
			if(nextTile == 1 || nextTile == 3){
				nextTile = 23;
			}
			break;
		// Where a case assigns tileId, the cell keeps its own id whenever the first stage gives
		// one of the listed values.
		case 25:
			if(nextTile == 3 || nextTile == 5){
				nextTile = tileId;
			}else if(nextTile == 1){
				nextTile = 23;
			}
			break;
		case 27:
			if(nextTile == 3 || nextTile == 7){
				nextTile = tileId;
			}else if(nextTile == 1){
				nextTile = 23;
			}
			break;
		case 29:
			if(nextTile == 3 || nextTile == 21){
				nextTile = tileId;
			}else if(nextTile == 1){
				nextTile = 23;
			}
			break;
		case 41:
			if(nextTile == 3 || nextTile == 9){
				nextTile = tileId;
			}else if(nextTile == 1){
				nextTile = 23;
			}
			break;
		case 43:
			if(nextTile == 1 || nextTile == 21){
				nextTile = tileId;
			}else if(nextTile == 3){
				nextTile = 23;
			}
			break;
		case 45:
			if(nextTile == 1 || nextTile == 9){
				nextTile = tileId;
			}else if(nextTile == 3){
				nextTile = 23;
			}
			break;
		case 47:
			if(nextTile == 1 || nextTile == 7 || nextTile == 5){
				nextTile = tileId;
			}else if(nextTile == 3){
				nextTile = 23;
			}
			break;
		case 49:
			if(nextTile == 1 || nextTile == 5 || nextTile == 7){
				nextTile = tileId;
			}else if(nextTile == 3){
				nextTile = 23;
			}
			break;
		case 87:
			if(nextTile == 1){
				nextTile = 87;
			}
			break;
		case 101:
			if(nextTile == 1){
				nextTile = 87;
			}
			break;
		case 107:
			if(nextTile == 3){
				nextTile = 107;
			}
			break;
		case 121:
		case 141:
			if(nextTile == 3){
				nextTile = tileId;
			}
			break;
		case 123:
			if(nextTile == 3){
				nextTile = 107;
			}
			break;
		case 143:
		case 161:
			if(nextTile == 1){
				nextTile = tileId;
			}
			break;
		case 172:
			if(nextTile == 1){
				nextTile = 172;
			}
			break;
		case 174:
			if(nextTile == 1){
				nextTile = 174;
			}
			break;
		case 176:
			if(nextTile == 3){
				nextTile = 176;
			}
			break;
		case 178:
			if(nextTile == 1){
				nextTile = 178;
			}
			break;
		case 181:
			if(nextTile == 3){
				nextTile = 183;
			}
			break;
		case 183:
			if(nextTile == 3){
				nextTile = 183;
			}
			break;
		case 196:
			if(nextTile == 1){
				nextTile = 178;
			}else if(nextTile == 3){
				nextTile = 176;
			}
			break;
		case 203:
			if(nextTile == 1){
				nextTile = 203;
			}
			break;
		case 205:
			if(nextTile == 1){
				nextTile = 203;
			}
			break;
		case 212:
			if(nextTile == 1){
				nextTile = 172;
			}else if(nextTile == 3){
				nextTile = 272;
			}
			break;
		case 214:
			if(nextTile == 1){
				nextTile = 174;
			}else if(nextTile == 3){
				nextTile = 274;
			}
			break;
		case 216:
			if(nextTile == 1){
				nextTile = 234;
			}else if(nextTile == 3){
				nextTile = 276;
			}
			break;
		case 218:
			if(nextTile == 1){
				nextTile = 236;
			}else if(nextTile == 3){
				nextTile = 278;
			}
			break;
		case 227:
			if(nextTile == 3){
				nextTile = 227;
			}
			break;
		case 229:
			if(nextTile == 1){
				nextTile = 229;
			}
			break;
		case 234:
			if(nextTile == 1){
				nextTile = 234;
			}
			break;
		case 236:
			if(nextTile == 1){
				nextTile = 236;
			}
			break;
		case 272:
			if(nextTile == 3){
				nextTile = 272;
			}
			break;
		case 274:
			if(nextTile == 3){
				nextTile = 274;
			}
			break;
		case 276:
			if(nextTile == 3){
				nextTile = 276;
			}
			break;
		case 278:
			if(nextTile == 3){
				nextTile = 278;
			}
			break;
		case 281:
			if(nextTile == 1){
				nextTile = 281;
			}
			break;
		case 283:
			if(nextTile == 3){
				nextTile = 283;
			}
			break;
		}
		
		return nextTile;
	}

	public boolean updateTile(org.anddev.andengine.d.a.a.a.l tile) {
		boolean changed = false;
		if(this.signalsEnabled){
			// The key is built before flipTile because flipping changes tile.a(). For column 3,
			// row 12, id 25 the padded fields join to "003012025" and parse to 3012025.
			int oldkey = Integer.parseInt(ObjectFactory.padNumber(tile.c()) + ObjectFactory.padNumber(tile.b()) + ObjectFactory.padNumber(tile.a()));
			// The keys are compared only when flipTile reports a change.
			changed = mapWrapper.flipTile(tile);
			if(changed){
				int newkey = Integer.parseInt(ObjectFactory.padNumber(tile.c()) + ObjectFactory.padNumber(tile.b()) + ObjectFactory.padNumber(tile.a()));
				// Both keys share the column and row, so they differ only in the id part. The
				// lookup succeeds only when the flipped id is one that createSignals stored for
				// this cell, either its own id or its key1. The object under oldkey gets a(false)
				// and the one under newkey gets a(true), reversing the true/false pattern set at
				// creation.
				if(this.trackObjects.containsKey(newkey)){
					((org.anddev.andengine.d.f.d)trackObjects.get(oldkey)).a(false);
					((org.anddev.andengine.d.f.d)trackObjects.get(newkey)).a(true);
				}
			}
		}else{
			// Without signals trackObjects can still be null, so the map is not touched here.
			changed = mapWrapper.flipTile(tile);
		}
		return changed;
	}

	public boolean placeTile(org.anddev.andengine.d.a.a.a.l tile, int tileVar) {
		// Returns whatever setTileVariant reports; nothing here checks tileVar.
		return mapWrapper.setTileVariant(tile, tileVar);
	}

	public int getTrafficCount() {		
		// A missing key reaches parseInt as null and throws NumberFormatException; the same holds
		// for train.count below.
		return Integer.parseInt(mapProperties.getProperty("traffic.count"));
	}
	
	public int getTrainCount() {
		return Integer.parseInt(mapProperties.getProperty("train.count"));
	}
	
	public TrainState[] loadTrains(int index){
		// Returns the cars array of a new TrainBuilder that reads record index from this map's
		// properties.
		return new TrainBuilder(this, mapProperties, index).cars;
	}

	public TrainState loadTraffic(int index) {
		// Example: index 2 reads the property "traffic.2". parseTrackAt returns a position
		// relative to the cell, and computeTileOffset converts it using gridCol, gridRow and the
		// offsets.
		TrainState state = ObjectFactory.parseTrackAt(mapProperties.getProperty("traffic." + index), index);
		// position needs to be absolute
		state.position = mapWrapper.computeTileOffset(state.gridCol, state.gridRow, state.offsetX, state.offsetY, state.position);
		// previousPosition is copied only after the conversion, so both fields hold the absolute
		// value.
		state.previousPosition = state.position;
		return state;
	}

	public int getMapWidth() {
		return mapWrapper.pixelWidth();
	}

	public int getMapHeight() {
		return mapWrapper.pixelHeight();
	}

	public org.anddev.andengine.d.a.a.a.a_2 getLayer(int i) {
		return mapWrapper.getLayer(i);
	}
	
	public org.anddev.andengine.d.a.a.a.a_2 getObjectLayer() {
		// Same layer as getLayer(1), the one loadMapData writes saved records into.
		return mapWrapper.getLayer(1);
	}

	/**
	 * Each record is nine digits: three for the column, three for the row and three for the id.
	 * Example: "010004101" puts id 101 at column 10, row 4.
	 */
	public void loadMapData(String data, String bkgd) {
		// each tile is stored as 9 digits: column, row and tile id
		int i = 0;
		while(i < data.length()){
			// The length of data must be a multiple of nine; a shorter trailing record makes
			// substring throw StringIndexOutOfBoundsException, and a null data throws at length().
			String tileData = data.substring(i, i + 9);
			int col = Integer.parseInt(tileData.substring(0, 3));
			int row = Integer.parseInt(tileData.substring(3, 6));
			int tile = Integer.parseInt(tileData.substring(6, 9));
			i += 9;
			// Bounds are checked against the track layer's v() and w(), but the id is written into
			// layer 1. Records out of range, and cells where the object or the map is null, are
			// skipped silently.
			if(col < mapWrapper.getTrackLayer().v() && row < mapWrapper.getTrackLayer().w()){
				org.anddev.andengine.d.a.a.a.l tileObj = mapWrapper.getLayer(1).a(col, row);
				if(tileObj != null && mapWrapper.getMap() != null){
					tileObj.a(mapWrapper.getMap(), tile);
				}
			}
		}
		// A null bkgd falls back to 327, the same id the first constructor uses.
		fillTiles(bkgd != null ? Integer.parseInt(bkgd) : 327);
	}

	/**
	 * Writes the same id into every non-null cell of layer 0, using layer 0's own v() and w() as
	 * loop limits.
	 */
	private void fillTiles(int tileId) {
		for(int i = 0; i < mapWrapper.getLayer(0).v(); i++){
			for(int j = 0; j < mapWrapper.getLayer(0).w(); j++){							
				org.anddev.andengine.d.a.a.a.l tileObj = mapWrapper.getLayer(0).a(i, j);
				if(tileObj != null && mapWrapper != null && mapWrapper.getMap() != null){
					tileObj.a(mapWrapper.getMap(), tileId);
				}
			}
		}
	}

	/**
	 * Produces the nine-digit record format that loadMapData reads, with i as the column and j as
	 * the row, ordered by i first and then j.
	 */
	public String encodeMap() {
		String data = "";
		for(int i = 0; i < mapWrapper.getTrackLayer().v(); i++){
			for(int j = 0; j < mapWrapper.getTrackLayer().w(); j++){							
				org.anddev.andengine.d.a.a.a.l tileObj = mapWrapper.getTrackLayer().a(i, j);
				// Cells with id 0 or 220 are left out, so loading the string back leaves those
				// cells at whatever id they already hold. Example: i=4, j=11, id 107 appends
				// "004011107".
				if(tileObj.a() != 0 && tileObj.a() != 220){
					data += ObjectFactory.padNumber(i) + ObjectFactory.padNumber(j) + ObjectFactory.padNumber(tileObj.a());
				}
			}
		}
		return data;
	}

	public void createSignals(org.anddev.andengine.g.c.d.b redSignalResource, org.anddev.andengine.g.c.d.b greenSignalResource, org.anddev.andengine.g.c.d.b yellowSignalResource) {
		// A second call replaces trackObjects with an empty map, so the earlier pairs can no
		// longer be found through it even though they were already passed to scene.b.
		signalsEnabled = true;
		trackObjects = new HashMap();
		// The objects go into the scene held by the SoundManager instance, so that scene must be
		// set before this runs.
		org.anddev.andengine.d.d.b scene = SoundManager.getInstance().scene;
		// loop through the map and create signal objects where required
		for(int i = 0; i < mapWrapper.getTrackLayer().v(); i++){
			for(int j = 0; j < mapWrapper.getTrackLayer().w(); j++){									
				org.anddev.andengine.d.a.a.a.l tile = mapWrapper.getTrackLayer().a(i, j);
				if(tile != null){
					int key1 = 0;
					org.anddev.andengine.d.f.d g1 = null;
					org.anddev.andengine.d.f.d g2 = null;
					int id = tile.a();
					int x = tile.d();
					int y = tile.e();
					int col = tile.c();
					int row = tile.b();
					// Only ten ids produce a pair: 25, 27, 29, 41, 43, 45, 47, 49, 227 and 229.
					// Each case places the first object at offsets from x and y with the green
					// resource and the second with the red resource, or the yellow one for 227 and
					// 229. key1 becomes the id part of the second object's key.
					switch (tile.a()) {
					case 25:
						g1 = new org.anddev.andengine.d.f.d(x+15, y+25, greenSignalResource.m());
						g1.a(true);
						scene.b((c_2) g1);
						key1 = 65;
						g2 = new org.anddev.andengine.d.f.d(x+26, y+25, redSignalResource.m());
						g1.b(180f);
						g2.a(false);
						scene.b((c_2) g2);
						break;
					case 27:
						g1 = new org.anddev.andengine.d.f.d(x+4, y+25, greenSignalResource.m());
						g1.a(true);
						scene.b((c_2) g1);
						key1 = 67;
						g2 = new org.anddev.andengine.d.f.d(x+4, y+25, redSignalResource.m());
						g2.d(true);
						g2.a(false);
						scene.b((c_2) g2);
						break;
					case 29:
						g1 = new org.anddev.andengine.d.f.d(x+15, y+25, greenSignalResource.m());
						g1.d(true);
						g1.a(true);
						scene.b((c_2) g1);
						key1 = 69;
						g2 = new org.anddev.andengine.d.f.d(x+26, y+8, redSignalResource.m());
						g2.e(true);
						g2.a(false);
						scene.b((c_2) g2);
						break;
					case 41:
						g1 = new org.anddev.andengine.d.f.d(x+4, y+25, greenSignalResource.m());
						g1.a(true);
						scene.b((c_2) g1);
						key1 = 61;
						g2 = new org.anddev.andengine.d.f.d(x+4, y+8, redSignalResource.m());
						g2.b(180f);
						g2.a(false);
						scene.b((c_2) g2);
						break;
					case 43:
						g1 = new org.anddev.andengine.d.f.d(x+10, y+20, greenSignalResource.m());
						g1.b(90f);
						g1.a(true);
						scene.b((c_2) g1);
						key1 = 63;
						g2 = new org.anddev.andengine.d.f.d(x+24, y+6, redSignalResource.m());
						g2.b(-90f);
						g2.a(false);
						scene.b((c_2) g2);
						break;
					case 45:
						g1 = new org.anddev.andengine.d.f.d(x+10, y+20, greenSignalResource.m());
						g1.b(90f);
						g1.a(true);
						scene.b((c_2) g1);
						key1 = 81;
						g2 = new org.anddev.andengine.d.f.d(x+7, y+6, redSignalResource.m());
						g2.d(true);
						g2.b(90f);						
						g2.a(false);
						scene.b((c_2) g2);
						break;
					case 47:
						g1 = new org.anddev.andengine.d.f.d(x+10, y+30, greenSignalResource.m());
						g1.b(-90f);
						g1.a(true);
						scene.b((c_2) g1);
						key1 = 85;
						g2 = new org.anddev.andengine.d.f.d(x+24, y+27, redSignalResource.m());
						g2.d(true);
						g2.b(-90f);
						g2.a(false);
						scene.b((c_2) g2);
						break;
					case 49:
						g1 = new org.anddev.andengine.d.f.d(x+10, y+30, greenSignalResource.m());
						g1.b(-90f);
						g1.e(true);
						g1.a(true);
						scene.b((c_2) g1);
						key1 = 83;
						g2 = new org.anddev.andengine.d.f.d(x+7, y+27, redSignalResource.m());
						g2.b(90f);
						g2.a(false);
						scene.b((c_2) g2);
						break;
					case 227:
						g1 = new org.anddev.andengine.d.f.d(x+15, y+25, greenSignalResource.m());
						g1.a(true);
						scene.b((c_2) g1);
						key1 = 225;
						g2 = new org.anddev.andengine.d.f.d(x+31, y+25, yellowSignalResource.m());
						g2.a(false);
						scene.b((c_2) g2);
						break;
					case 229:
						g1 = new org.anddev.andengine.d.f.d(x+10, y+30, greenSignalResource.m());
						g1.b(-90f);
						g1.a(true);
						scene.b((c_2) g1);
						key1 = 245;
						g2 = new org.anddev.andengine.d.f.d(x+24, y+27, yellowSignalResource.m());
						g2.a(false);
						scene.b((c_2) g2);
						break;
					}
					// Tiles with any other id leave g1 and g2 null, so nothing is stored for them.
					// Example: a cell at column 2, row 7 with id 43 stores the first object under
					// 2007043 and the second under 2007063, matching the keys updateTile builds.
					if(g1 != null && g2 != null){
						trackObjects.put(Integer.parseInt(ObjectFactory.padNumber(col) + ObjectFactory.padNumber(row) + ObjectFactory.padNumber(id)), g1);
						trackObjects.put(Integer.parseInt(ObjectFactory.padNumber(col) + ObjectFactory.padNumber(row) + ObjectFactory.padNumber(key1)), g2);
						g1.b(true);
						g1.c(true);
						g2.b(true);
						g2.c(true);
					}
				}
			}
		}
	}
}
