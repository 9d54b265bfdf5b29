/*
 * Turns track ids on layer 1 of the map into train movement. From a tile's id and the cell a train
 * came from, it picks the neighbouring cell to enter and fills an IntersectionPoint with a
 * position, a turn angle of 0, 90 or -90, and a pivot. advanceTrain and advanceTrainWithOffset are
 * the per-step entry points: each chooses the next cell by id, has computePlacement or
 * computeTileOffset write into the train's state.position, and then records grid cell, offset
 * cell, angle and tile ids in the TrainState. findTileIdAhead chains nextTile over a number of
 * cells set by the train's place in its group, so forward trains can set stopAhead early. flipTile
 * and setTileVariant write new ids into tiles, flipTile in fixed pairs with SoundManager
 * callbacks.
 */
package au.syvedor.traintrackslite;

import org.anddev.andengine.d.a.a.a.a_2;
import org.anddev.andengine.d.a.a.a.l;
import org.anddev.andengine.d.a.a.a.o;

/**
 * Keeps only the map, its sizes and a SoundManager reference. Per-train data lives in the
 * TrainState passed to each call, and computePlacement, placeAt and computeTileOffset write into
 * the IntersectionPoint the caller passes as reuse instead of allocating one.
 */
public class TrainTrackLayout {

    /**
     * Taken from SoundManager.getInstance() in the constructor. Through it this class reaches
     * trains.updateTile, the activity cast to PlayActivity for isTrainAt, vehicles.removeVehicle,
     * crossingStarted, crossingEnded and playClick.
     */
    private SoundManager context;
    /**
     * The value of map.c(), used as the tile's extent on both axes: far edges are tile.d() or
     * tile.e() plus tileSize - 1, and pixelWidth and pixelHeight both multiply by it.
     */
    private int tileSize;
    public o map;
    /**
     * One less than map.a() and map.b(). nextTile returns null for any column above maxColumn or
     * row above maxRow, and pixelWidth and pixelHeight add the 1 back.
     */
    private int maxColumn;
    private int maxRow;
    /**
     * Half the tile scaled by the Bezier factor and truncated to int. computePlacement adds these
     * to tile.d() and tile.e() to get the pivot of a turning point. With map.c() of 64,
     * halfTileWidth is 32 and curveX is (int) 17.67 = 17.
     */
    private int curveX;
    private int curveY;
    private int halfTileWidth;
    private int halfTileHeight;
    /**
     * The same factor applied to half the tile less 10 and plus 10. Only computeTileOffset uses
     * these, as pivots for its shifted points. With halfTileWidth 32, inner is (int)(22 *
     * 0.5522848) = 12 and outer is (int)(42 * 0.5522848) = 23.
     */
    private int innerCurveX;
    private int innerCurveY;
    private int outerCurveX;
    private int outerCurveY;

    /**
     * Every size-based field is derived here once from the map passed in. Nothing later recomputes
     * them, so they keep the values the map gave at construction.
     */
    public TrainTrackLayout(o map) {
        this.map = map;
        this.tileSize = map.c();
        // Integer division: an odd map.c() such as 63 gives halfTileWidth 31, so every midpoint
        // below sits half a unit short of the exact centre.
        this.halfTileWidth = map.c() / 2;
        this.halfTileHeight = map.d() / 2;
        // 0.5522848 = 4 * (sqrt(2) - 1) / 3, the Bezier approximation factor for a quarter circle
        this.curveX = (int) (halfTileWidth * 0.5522848F);
        this.curveY = (int) (halfTileHeight * 0.5522848F);
        // The 10 here matches the 10-unit shifts computeTileOffset applies to its points. Odd half
        // sizes truncate twice, once in the division and once in the cast.
        this.innerCurveX = (int) ((halfTileWidth - 10) * 0.5522848F);
        this.innerCurveY = (int) ((halfTileHeight - 10) * 0.5522848F);
        this.outerCurveX = (int) ((halfTileWidth + 10) * 0.5522848F);
        this.outerCurveY = (int) ((halfTileHeight + 10) * 0.5522848F);
        // These limits are inclusive: with map.a() of 20, columns 0 to 19 are valid and maxColumn
        // is 19.
        this.maxColumn = map.a() - 1;
        this.maxRow = map.b() - 1;
        // The singleton is fetched once, and every later call through context uses this same
        // reference.
        this.context = SoundManager.getInstance();
    }

    /**
     * Equals map.a() * map.c(). For 20 columns of size 64 this gives 1280.
     */
    public int pixelWidth() {
        return (this.maxColumn + 1) * this.tileSize;
    }

    /**
     * Also multiplies by tileSize, which comes from map.c(), not by map.d().
     */
    public int pixelHeight() {
        return (this.maxRow + 1) * this.tileSize;
    }

    /**
     * Index 1 is the layer every lookup in this class reads. placeAt, computeTileOffset,
     * advanceTrainWithOffset, advanceTrain and nextTile all call map.g().get(1) directly instead
     * of going through here.
     */
    public a_2 getTrackLayer() {
        return getLayer(1);
    }

    /**
     * Passes i straight to map.g().get with no range check of its own.
     */
    public a_2 getLayer(int i) {
        return this.map.g().get(i);
    }

    /**
     * Looks up the tile at (col, row) on layer 1 and passes it on with the same cell arguments.
     * advanceTrain's reversed branch calls this with the current cell as (col, row) and the target
     * cell as the previous one, so the point comes out as if the train had arrived from where it
     * was heading.
     */
    public IntersectionPoint placeAt(int col, int row, int prevCol, int prevRow, IntersectionPoint reuse) {
        l tile = this.map.g().get(1).a(col, row);
        return computePlacement(tile, col, row, prevCol, prevRow, reuse);
    }

    /**
     * Fills reuse with the point where a train entering this tile from (prevCol, prevRow) should
     * be. Each case picks an edge point, one unit inside an edge and at the middle of the other
     * axis, by comparing the previous cell to (col, row). Where the track turns it sets angle to
     * 90 or -90, and some branches call context.trains.updateTile(tile). After the switch, a
     * non-zero angle gets a pivot. The same reuse object is returned, so a caller passing
     * state.position sees it changed in place.
     */
    public IntersectionPoint computePlacement(l tile, int col, int row, int prevCol, int prevRow, IntersectionPoint reuse) {

        // Each case writes only some fields, so this reset decides the rest. An id with no case,
        // or a case whose branches all miss, returns the reset values, and since angle stays 0 it
        // gets no pivot.
        reuse.set(0, 0, 0, 0.0f, 0.0f);
        // Only tile.a() picks the case. col and row serve only for comparison with prevCol and
        // prevRow, and every coordinate is built from tile.d() and tile.e().
        switch (tile.a()) {

            // These ids compare only rows: x is the middle, and y is one unit inside whichever end
            // prevRow selects. With tile.d() 192, tile.e() 128 and tileSize 64, prevRow < row
            // gives (224, 191). Any other prevRow, equal included, gives (224, 129).
            case 1:
            case 87:
            case 89:
            case 172:
            case 174:
            case 178:
            case 203:
            case 229:
            case 234:
            case 236:
            case 281:
            case 301:
            case 307:
            case 309:
                reuse.x = tile.d() + this.halfTileWidth;
                if (prevRow < row) {
                    reuse.y = tile.e() + this.tileSize - 1;
                } else { // heading up
                    reuse.y = tile.e() + 1;
                }
                break;

            // Same pattern on the other axis, comparing only columns. With tile.d() 192, tile.e()
            // 128 and tileSize 64, prevCol < col gives (255, 160), and prevCol >= col gives (193,
            // 160).
            case 3:
            case 107:
            case 109:
            case 176:
            case 183:
            case 227:
            case 272:
            case 274:
            case 276:
            case 278:
            case 283:
            case 303:
            case 305:
            case 321:
                if (prevCol < col) {
                    reuse.x = tile.d() + this.tileSize - 1;
                } else { // heading left
                    reuse.x = tile.d() + 1;
                }
                reuse.y = tile.e() + this.halfTileHeight;
                break;

            // Both branches set a turn, so this id always gets a pivot. prevRow > row gives angle
            // 90 at (tile.d() + tileSize - 1, middle). Any other previous cell, same row included,
            // gives -90 at (middle, tile.e() + tileSize - 1).
            case 5:
                if (prevRow > row) {
                    reuse.angle = 90;
                    reuse.x = tile.d() + this.tileSize - 1;
                    reuse.y = tile.e() + this.halfTileHeight;
                } else {
                    reuse.angle = -90;
                    reuse.x = tile.d() + this.halfTileWidth;
                    reuse.y = tile.e() + this.tileSize - 1;
                }
                break;

            // Only two entries are handled. A previous cell matching neither, for example a larger
            // column on the same row, leaves reuse at the reset values with angle 0.
            case 7:
                if (prevCol < col) {
                    reuse.angle = 90;
                    reuse.x = tile.d() + this.halfTileWidth;
                    reuse.y = tile.e() + this.tileSize - 1;
                } else if (prevRow > row) {
                    reuse.angle = -90;
                    reuse.x = tile.d() + 1;
                    reuse.y = tile.e() + this.halfTileHeight;
                }
                break;

            case 9:
                if (prevRow < row) {
                    reuse.angle = 90;
                    reuse.x = tile.d() + 1;
                    reuse.y = tile.e() + this.halfTileHeight;
                } else if (prevCol < col) {
                    reuse.angle = -90;
                    reuse.x = tile.d() + this.halfTileWidth;
                    reuse.y = tile.e() + 1;
                }
                break;
            // Two turning entries: from a smaller row it gives -90 at the tile.d() + tileSize - 1
            // edge, and from a larger column it gives 90 at tile.e() + 1.
            case 21:
                if (prevRow < row) {
                    reuse.angle = -90;
                    reuse.x = tile.d() + this.tileSize - 1;
                    reuse.y = tile.e() + this.halfTileHeight;
                } else if (prevCol > col) {
                    reuse.angle = 90;
                    reuse.x = tile.d() + this.halfTileWidth;
                    reuse.y = tile.e() + 1;
                }
                break;

            // Four straight entries are tested, rows first, and none sets an angle, so this id
            // never gets a pivot. If the previous cell equals (col, row), no branch runs.
            case 23:
                if (prevRow < row) {
                    reuse.x = tile.d() + this.halfTileWidth;
                    reuse.y = tile.e() + this.tileSize - 1;
                } else if (prevRow > row) {
                    reuse.x = tile.d() + this.halfTileWidth;
                    reuse.y = tile.e() + 1;
                } else if (prevCol > col) {
                    reuse.x = tile.d() + 1;
                    reuse.y = tile.e() + this.halfTileHeight;
                } else if (prevCol < col) {
                    reuse.x = tile.d() + this.tileSize - 1;
                    reuse.y = tile.e() + this.halfTileHeight;
                }
                break;

            case 25:
                if (prevCol < col) {
                    reuse.x = tile.d() + this.tileSize - 1;
                    reuse.y = tile.e() + this.halfTileHeight;
                } else if (prevRow > row) {
                    reuse.angle = 90;
                    reuse.x = tile.d() + this.tileSize - 1;
                    reuse.y = tile.e() + this.halfTileHeight;
                    // This is the only one of the three branches that sets an angle, and the only
                    // one that calls updateTile.
                    context.trains.updateTile(tile);
                } else if (prevCol > col) {
                    reuse.x = tile.d() + 1;
                    reuse.y = tile.e() + this.halfTileHeight;
                }
                break;

            // y is assigned after the branches, so it is tile.e() + halfTileHeight for every
            // entry, including when no branch matched and x stays 0.
            case 27:
                if (prevRow > row) {
                    reuse.angle = -90;
                    reuse.x = tile.d() + 1;
                    context.trains.updateTile(tile);
                } else if (prevCol < col) {
                    reuse.x = tile.d() + this.tileSize - 1;
                } else if (prevCol > col) {
                    reuse.x = tile.d() + 1;
                }
                reuse.y = tile.e() + this.halfTileHeight;
                break;

            case 29:
                if (prevRow < row) {
                    reuse.angle = -90;
                    reuse.x = tile.d() + this.tileSize - 1;
                    reuse.y = tile.e() + this.halfTileHeight;
                    context.trains.updateTile(tile);
                } else if (prevCol < col) {
                    reuse.x = tile.d() + this.tileSize - 1;
                    reuse.y = tile.e() + this.halfTileHeight;
                } else if (prevCol > col) {
                    reuse.x = tile.d() + 1;
                    reuse.y = tile.e() + this.halfTileHeight;
                }
                break;
            // As with ids 27 and 29, only the branch that sets an angle calls updateTile. The two
            // straight branches keep y in the middle row.
            case 41:
                if (prevRow < row) {
                    reuse.angle = 90;
                    reuse.x = tile.d() + 1;
                    reuse.y = tile.e() + this.halfTileHeight;
                    context.trains.updateTile(tile);
                } else if (prevCol < col) {
                    reuse.x = tile.d() + this.tileSize - 1;
                    reuse.y = tile.e() + this.halfTileHeight;
                } else if (prevCol > col) {
                    reuse.x = tile.d() + 1;
                    reuse.y = tile.e() + this.halfTileHeight;
                }
                break;

            case 43:
                if (prevRow < row) {
                    reuse.x = tile.d() + this.halfTileWidth;
                    reuse.y = tile.e() + this.tileSize - 1;
                } else if (prevRow > row) {
                    reuse.x = tile.d() + this.halfTileWidth;
                    reuse.y = tile.e() + 1;
                } else if (prevCol > col) {
                    reuse.angle = 90;
                    reuse.x = tile.d() + this.halfTileWidth;
                    reuse.y = tile.e() + 1;
                    context.trains.updateTile(tile);
                }
                break;
            // Turning from a smaller column gives -90 at tile.e() + 1 and calls updateTile. The
            // row branches pass straight through without an angle.
            case 45:
                if (prevCol < col) {
                    reuse.angle = -90;
                    reuse.x = tile.d() + this.halfTileWidth;
                    reuse.y = tile.e() + 1;
                    context.trains.updateTile(tile);
                } else if (prevRow > row) {
                    reuse.x = tile.d() + this.halfTileWidth;
                    reuse.y = tile.e() + 1;
                } else if (prevRow < row) {
                    reuse.x = tile.d() + this.halfTileWidth;
                    reuse.y = tile.e() + this.tileSize - 1;
                }
                break;

            case 47:
                if (prevCol > col) {
                    reuse.angle = -90;
                    reuse.x = tile.d() + this.halfTileWidth;
                    reuse.y = tile.e() + this.tileSize - 1;
                    context.trains.updateTile(tile);
                } else if (prevRow > row) {
                    reuse.x = tile.d() + this.halfTileWidth;
                    reuse.y = tile.e() + 1;
                } else if (prevRow < row) {
                    reuse.x = tile.d() + this.halfTileWidth;
                    reuse.y = tile.e() + this.tileSize - 1;
                }
                break;

            case 49:
                if (prevCol < col) {
                    reuse.angle = 90;
                    reuse.x = tile.d() + this.halfTileWidth;
                    reuse.y = tile.e() + this.tileSize - 1;
                    context.trains.updateTile(tile);
                } else if (prevRow > row) {
                    reuse.x = tile.d() + this.halfTileWidth;
                    reuse.y = tile.e() + 1;
                } else if (prevRow < row) {
                    reuse.x = tile.d() + this.halfTileWidth;
                    reuse.y = tile.e() + this.tileSize - 1;
                }
                break;

            // Here the updateTile call sits on the straight branch (prevCol > col), not on either
            // branch that sets an angle.
            case 61:
                if (prevRow < row) {
                    reuse.angle = 90;
                    reuse.x = tile.d() + 1;
                    reuse.y = tile.e() + this.halfTileHeight;
                } else if (prevCol < col) {
                    reuse.angle = -90;
                    reuse.x = tile.d() + this.halfTileWidth;
                    reuse.y = tile.e() + 1;
                } else if (prevCol > col) {
                    reuse.x = tile.d() + 1;
                    reuse.y = tile.e() + this.halfTileHeight;
                    context.trains.updateTile(tile);
                }
                break;

            case 63:
                if (prevRow < row) {
                    reuse.angle = -90;
                    reuse.x = tile.d() + this.tileSize - 1;
                    reuse.y = tile.e() + this.halfTileHeight;
                } else if (prevRow > row) {
                    reuse.x = tile.d() + this.halfTileWidth;
                    reuse.y = tile.e() + 1;
                    context.trains.updateTile(tile);
                } else if (prevCol > col) {
                    reuse.angle = 90;
                    reuse.x = tile.d() + this.halfTileWidth;
                    reuse.y = tile.e() + 1;
                }
                break;

            case 65:
                if (prevCol < col) {
                    reuse.x = tile.d() + this.tileSize - 1;
                    reuse.y = tile.e() + this.halfTileHeight;
                    context.trains.updateTile(tile);
                } else if (prevRow > row) {
                    reuse.angle = 90;
                    reuse.x = tile.d() + this.tileSize - 1;
                    reuse.y = tile.e() + this.halfTileHeight;
                } else if (prevCol > col) {
                    reuse.angle = -90;
                    reuse.x = tile.d() + this.halfTileWidth;
                    reuse.y = tile.e() + this.tileSize - 1;
                }
                break;

            case 67:
                if (prevRow > row) {
                    reuse.angle = -90;
                    reuse.x = tile.d() + 1;
                    reuse.y = tile.e() + this.halfTileHeight;
                } else if (prevCol < col) {
                    reuse.angle = 90;
                    reuse.x = tile.d() + this.halfTileWidth;
                    reuse.y = tile.e() + this.tileSize - 1;
                } else if (prevCol > col) {
                    reuse.x = tile.d() + 1;
                    reuse.y = tile.e() + this.halfTileHeight;
                    context.trains.updateTile(tile);
                }
                break;

            case 69:
                if (prevRow < row) {
                    reuse.angle = -90;
                    reuse.x = tile.d() + this.tileSize - 1;
                    reuse.y = tile.e() + this.halfTileHeight;
                } else if (prevCol < col) {
                    reuse.x = tile.d() + this.tileSize - 1;
                    reuse.y = tile.e() + this.halfTileHeight;
                    context.trains.updateTile(tile);
                } else if (prevCol > col) {
                    reuse.angle = 90;
                    reuse.x = tile.d() + this.halfTileWidth;
                    reuse.y = tile.e() + 1;
                }
                break;

            case 81:
                if (prevRow > row) {
                    reuse.x = tile.d() + this.halfTileWidth;
                    reuse.y = tile.e() + 1;
                    context.trains.updateTile(tile);
                } else if (prevCol < col && prevRow == row) {
                    reuse.angle = -90;
                    reuse.x = tile.d() + this.halfTileWidth;
                    reuse.y = tile.e() + 1;
                } else if (prevRow < row) {
                    reuse.angle = 90;
                    reuse.x = tile.d() + 1;
                    reuse.y = tile.e() + this.halfTileHeight;
                }
                break;

            case 83:
                if (prevCol < col) {
                    reuse.angle = 90;
                    reuse.x = tile.d() + this.halfTileWidth;
                    reuse.y = tile.e() + this.tileSize - 1;
                } else if (prevRow > row) {
                    reuse.angle = -90;
                    reuse.x = tile.d() + 1;
                    reuse.y = tile.e() + this.halfTileHeight;
                } else if (prevRow < row) {
                    reuse.x = tile.d() + this.halfTileWidth;
                    reuse.y = tile.e() + this.tileSize - 1;
                    context.trains.updateTile(tile);
                }
                break;

            case 85:
                if (prevCol > col) {
                    reuse.angle = -90;
                    reuse.x = tile.d() + this.halfTileWidth;
                    reuse.y = tile.e() + this.tileSize - 1;
                } else if (prevRow > row) {
                    reuse.angle = 90;
                    reuse.x = tile.d() + this.tileSize - 1;
                    reuse.y = tile.e() + this.halfTileHeight;
                } else if (prevRow < row) {
                    reuse.x = tile.d() + this.halfTileWidth;
                    reuse.y = tile.e() + this.tileSize - 1;
                    context.trains.updateTile(tile);
                }
                break;

            // The else covers prevCol >= col, so a previous cell in the same column lands one unit
            // inside the tile.d() edge.
            case 225:
                if (prevCol < col) {
                    reuse.x = tile.d() + this.tileSize - 1;
                    reuse.y = tile.e() + this.halfTileHeight;
                } else {
                    reuse.x = tile.d() + 1;
                    reuse.y = tile.e() + this.halfTileHeight;
                }
                break;

            // Likewise, prevRow >= row lands at tile.e() + 1.
            case 245:
                if (prevRow < row) {
                    reuse.x = tile.d() + this.halfTileWidth;
                    reuse.y = tile.e() + this.tileSize - 1;
                } else {
                    reuse.x = tile.d() + this.halfTileWidth;
                    reuse.y = tile.e() + 1;
                }
                break;

            // These four ids ignore the previous cell and give one fixed edge point each, with no
            // angle. advanceTrain keeps a train in place on them, and findTileIdAhead stops when
            // it reaches one.
            case 141:
                reuse.x = tile.d() + 1;
                reuse.y = tile.e() + this.halfTileHeight;
                break;

            case 143:
                reuse.x = tile.d() + this.halfTileWidth;
                reuse.y = tile.e() + 1;
                break;
            case 161:
                reuse.x = tile.d() + this.halfTileWidth;
                reuse.y = tile.e() + this.tileSize - 1;
                break;
            case 121:
                reuse.x = tile.d() + this.tileSize - 1;
                reuse.y = tile.e() + this.halfTileHeight;
                break;

        }

        // Pivot for turning points: tile origin plus the curve offsets, then moved 10 units for
        // the listed ids. With tile.d() 192, tile.e() 128 and curveX = curveY = 17, the pivot is
        // (209, 145). Ids 9, 41, 45, 61 and 81 give (199, 135), and ids 7, 27, 47, 67 and 83 give
        // (199, 145).
        if (reuse.angle != 0) {
            reuse.pivotX = tile.d() + this.curveX;
            reuse.pivotY = tile.e() + this.curveY;
            switch (tile.a()) {
                case 9:
                case 41:
                case 45:
                case 61:
                case 81:
                    reuse.pivotX -= 10;
                    reuse.pivotY -= 10;
                    break;
                case 7:
                case 27:
                case 47:
                case 67:
                case 83:
                    reuse.pivotX -= 10;
                    break;
            }
        }

        return reuse;
    }

    /**
     * Counterpart of computePlacement used by advanceTrainWithOffset. Points sit 5 units inside an
     * edge and 10 units to one side of the middle line, the side set by direction. Turning cases
     * write their own pivot from the inner and outer curve values instead of a common pivot step.
     * No case calls updateTile, and ids without a case return reuse at the reset values.
     */
    public IntersectionPoint computeTileOffset(int col, int row, int prevCol, int prevRow, IntersectionPoint reuse) {
        l tile = this.map.g().get(1).a(col, row);
        reuse.set(0, 0, 0, 0.0f, 0.0f);
        switch (tile.a()) {

            // With tile.d() 192, tile.e() 128 and tileSize 64, prevCol < col gives (251, 150), and
            // any other prevCol gives (197, 170). The two directions sit 20 units apart on y.
            case 87:
            case 101:
            case 198:
            case 281:
            case 323:
                if (prevCol < col) {
                    reuse.y = tile.e() + this.halfTileHeight - 10;
                    reuse.x = tile.d() + this.tileSize - 5;
                } else {
                    reuse.y = tile.e() + this.halfTileHeight + 10;
                    reuse.x = tile.d() + 5;
                }
                break;

            // The y edge depends on prevRow, and x moves 10 units either side of the middle. With
            // size 64, prevRow < row gives (d + 42, e + 59), and otherwise (d + 22, e + 5).
            case 107:
            case 123:
            case 194:
            case 283:
            case 325:
                if (prevRow < row) {
                    reuse.y = tile.e() + this.tileSize - 5;
                    reuse.x = tile.d() + this.halfTileWidth + 10;
                } else {
                    reuse.y = tile.e() + 5;
                    reuse.x = tile.d() + this.halfTileWidth - 10;
                }
                break;

            // Taking the branches in order, any prevRow < row ends at angle -90, with pivot (d +
            // outerCurveX, e + innerCurveY), for example (d + 23, e + 12). Otherwise prevCol > col
            // gives 90 with pivot (d + 12, e + 23). A previous cell matching neither leaves reuse
            // reset.
            case 125:
                if (prevCol > col && prevRow > row) {
                    reuse.angle = 90;
                    reuse.x = tile.d() + this.halfTileWidth - 10;
                    reuse.y = tile.e() + 5;
                    reuse.pivotX = tile.d() + this.innerCurveX;
                    reuse.pivotY = tile.e() + this.outerCurveY;
                } else if (prevCol > col && prevRow < row) {
                    reuse.angle = -90;
                    reuse.x = tile.d() + this.tileSize - 5;
                    reuse.y = tile.e() + this.halfTileHeight - 10;
                    reuse.pivotX = tile.d() + this.outerCurveX;
                    reuse.pivotY = tile.e() + this.innerCurveY;
                } else if (prevCol > col) {
                    reuse.angle = 90;
                    reuse.x = tile.d() + this.halfTileWidth - 10;
                    reuse.y = tile.e() + 5;
                    reuse.pivotX = tile.d() + this.innerCurveX;
                    reuse.pivotY = tile.e() + this.outerCurveY;
                } else if (prevRow < row) {
                    reuse.angle = -90;
                    reuse.x = tile.d() + this.tileSize - 5;
                    reuse.y = tile.e() + this.halfTileHeight - 10;
                    reuse.pivotX = tile.d() + this.outerCurveX;
                    reuse.pivotY = tile.e() + this.innerCurveY;
                }
                break;

            // In order, prevRow > row always ends at -90 with pivot (d + 12, e + outerCurveY + 5),
            // or e + 28 at size 64. Otherwise prevCol < col gives 90 with pivot (d + 12, e + 12).
            case 105:
                if (prevCol < col && prevRow > row) {
                    reuse.angle = -90;
                    reuse.x = tile.d() + 5;
                    reuse.y = tile.e() + this.halfTileHeight + 10;
                    reuse.pivotX = tile.d() + this.innerCurveX;
                    reuse.pivotY = tile.e() + this.outerCurveY + 5;
                } else if (prevCol < col && prevRow < row) {
                    reuse.angle = 90;
                    reuse.x = tile.d() + this.halfTileWidth + 10;
                    reuse.y = tile.e() + this.tileSize - 5;
                    reuse.pivotX = tile.d() + this.innerCurveX;
                    reuse.pivotY = tile.e() + this.innerCurveY;
                } else if (prevCol < col) {
                    reuse.angle = 90;
                    reuse.x = tile.d() + this.halfTileWidth + 10;
                    reuse.y = tile.e() + this.tileSize - 5;
                    reuse.pivotX = tile.d() + this.innerCurveX;
                    reuse.pivotY = tile.e() + this.innerCurveY;
                } else if (prevRow > row) {
                    reuse.angle = -90;
                    reuse.x = tile.d() + 5;
                    reuse.y = tile.e() + this.halfTileHeight + 10;
                    reuse.pivotX = tile.d() + this.innerCurveX;
                    reuse.pivotY = tile.e() + this.outerCurveY + 5;
                }
                break;


            // In order, prevRow < row always ends at 90 with pivot (d + 23, e + 23) at size 64.
            // Otherwise prevCol < col gives -90 with pivot (d + 12, e + 12).
            case 127:
                if (prevCol < col && prevRow < row) {
                    reuse.angle = 90;
                    reuse.x = tile.d() + 5;
                    reuse.y = tile.e() + this.halfTileHeight + 10;
                    reuse.pivotX = tile.d() + this.outerCurveX;
                    reuse.pivotY = tile.e() + this.outerCurveY;
                } else if (prevCol < col) {
                    reuse.angle = -90;
                    reuse.x = tile.d() + this.halfTileWidth - 10;
                    reuse.y = tile.e() + 5;
                    reuse.pivotX = tile.d() + this.innerCurveX;
                    reuse.pivotY = tile.e() + this.innerCurveY;
                } else if (prevRow < row) {
                    reuse.angle = 90;
                    reuse.x = tile.d() + 5;
                    reuse.y = tile.e() + this.halfTileHeight + 10;
                    reuse.pivotX = tile.d() + this.outerCurveX;
                    reuse.pivotY = tile.e() + this.outerCurveY;
                }
                break;


            // Unlike 87, x lands outside the tile: prevCol < col gives tile.d() - 5, and otherwise
            // tile.d() + tileSize + 5, that is 187 and 261 for d 192 and size 64.
            // advanceTrainWithOffset computes this point but does not commit a move into 89 or
            // 109.
            case 89:
                if (prevCol < col) {
                    reuse.y = tile.e() + this.halfTileHeight - 10;
                    reuse.x = tile.d() - 5;
                } else {
                    reuse.y = tile.e() + this.halfTileHeight + 10;
                    reuse.x = tile.d() + this.tileSize + 5;
                }
                break;

            // The same pattern on y: prevRow < row gives tile.e() - 5, and otherwise tile.e() +
            // tileSize + 5.
            case 109:
                if (prevRow < row) {
                    reuse.y = tile.e() - 5;
                    reuse.x = tile.d() + this.halfTileWidth + 10;
                } else {
                    reuse.y = tile.e() + this.tileSize + 5;
                    reuse.x = tile.d() + this.halfTileWidth - 10;
                }
                break;

            // In order, prevRow > row always ends at 90 with pivot (d + 12, e + 28) at size 64.
            // Otherwise prevCol > col gives -90 with pivot (d + 28, e + 28).
            case 103:
                if (prevCol > col && prevRow > row) {
                    reuse.angle = 90;
                    reuse.x = tile.d() + this.tileSize - 5;
                    reuse.y = tile.e() + this.halfTileHeight - 10;
                    reuse.pivotX = tile.d() + this.innerCurveX;
                    reuse.pivotY = tile.e() + this.outerCurveY + 5;
                } else if (prevCol > col) {
                    reuse.angle = -90;
                    reuse.x = tile.d() + this.halfTileWidth + 10;
                    reuse.y = tile.e() + this.tileSize - 5;
                    reuse.pivotX = tile.d() + this.outerCurveX + 5;
                    reuse.pivotY = tile.e() + this.outerCurveY + 5;
                } else if (prevRow > row) {
                    reuse.angle = 90;
                    reuse.x = tile.d() + this.tileSize - 5;
                    reuse.y = tile.e() + this.halfTileHeight - 10;
                    reuse.pivotX = tile.d() + this.innerCurveX;
                    reuse.pivotY = tile.e() + this.outerCurveY + 5;
                }
                break;


            // A row change decides the x side, middle plus or minus 10. y then comes from the
            // column comparison when the column differs too, and from the far or near edge when it
            // does not. From (5,2) onto (5,3) this gives (d + 42, e + 59). Pure column moves match
            // the 87 group.
            case 129:
                if (prevRow < row) {
                    if (prevCol > col) {
                        reuse.y = tile.e() + this.halfTileHeight + 10;
                    } else if (prevCol < col) {
                        reuse.y = tile.e() + this.halfTileHeight - 10;
                    } else {
                        reuse.y = tile.e() + this.tileSize - 5;
                    }
                    reuse.x = tile.d() + this.halfTileWidth + 10;
                } else if (prevRow > row) {
                    if (prevCol < col) {
                        reuse.y = tile.e() + this.halfTileHeight - 10;
                    } else if (prevCol > col) {
                        reuse.y = tile.e() + this.halfTileHeight + 10;
                    } else {
                        reuse.y = tile.e() + 5;
                    }
                    reuse.x = tile.d() + this.halfTileWidth - 10;
                } else if (prevCol < col) {
                    reuse.y = tile.e() + this.halfTileHeight - 10;
                    reuse.x = tile.d() + this.tileSize - 5;
                } else if (prevCol > col) {
                    reuse.y = tile.e() + this.halfTileHeight + 10;
                    reuse.x = tile.d() + 5;
                }
                break;
        }

        return reuse;
    }

    /**
     * One step on the offset track. It picks the next cell from this tile's id and the offset cell
     * in state, and computes the target point with computeTileOffset into state.position. The move
     * is committed only if the target id is not 89 or 109 and isTrainAt returns false. Otherwise
     * the old position is restored, or a wait is counted. state.nextTileId is written on every
     * path before returning.
     */
    public IntersectionPoint advanceTrainWithOffset(l tile, TrainState state) {
        int tileId = tile.a();
        int nextRow = tile.b();
        int nextCol = tile.c();
        // offsetX and offsetY hold the cell the train came from. They are compared against the
        // tile's own cell, so an equal value falls to the else side in the two-way cases.
        int prevRow = state.offsetY;
        int prevCol = state.offsetX;

        switch (tileId) {
            case 0:
                break;
            case 87:
            case 89:
            case 101:
            case 198:
            case 281:
            case 323:
                // For a tile in column 5, offsetX 4 gives nextCol 6, and offsetX 5 or 6 gives 4.
                if (prevCol < nextCol) {
                    nextCol++;
                } else {
                    nextCol--;
                }
                break;
            // A larger previous column turns to the next row. Anything else turns to the next
            // column: tile (5,3) from (6,3) goes to (5,4), and from (5,2) to (6,3).
            case 103:
                if (prevCol > nextCol) {
                    nextRow++;
                } else {
                    nextCol++;
                }
                break;
            // A larger previous row turns to the previous column. Anything else goes to the next
            // row.
            case 105:
                if (prevRow > nextRow) {
                    nextCol--;
                } else {
                    nextRow++;
                }
                break;
            case 107:
            case 109:
            case 123:
            case 194:
            case 283:
            case 325:
                if (prevRow < nextRow) {
                    nextRow++;
                } else {
                    nextRow--;
                }
                break;
            // Ids 125 and 127 turn to the next or previous column when coming from a smaller row,
            // and otherwise go up a row.
            case 125:
                if (prevRow < nextRow) {
                    nextCol++;
                } else {
                    nextRow--;
                }
                break;
            case 127:
                if (prevRow < nextRow) {
                    nextCol--;
                } else {
                    nextRow--;
                }
                break;
            // Only straight-through moves change the cell: from (5,2) onto (5,3) gives (5,4), and
            // from (4,3) gives (6,3). A previous cell that differs on both axes, or equals the
            // tile's cell, leaves the target at the tile itself.
            case 129:
                if (prevRow < nextRow && prevCol == nextCol) {
                    nextRow++;
                } else if (prevRow > nextRow && prevCol == nextCol) {
                    nextRow--;
                }

                if (prevCol < nextCol && prevRow == nextRow) {
                    nextCol++;
                } else if (prevCol > nextCol && prevRow == nextRow) {
                    nextCol--;
                }
                break;
            default:
                break;
        }

        // keep the current position so a blocked move can be undone
        state.previousPosition = new IntersectionPoint(state.position.x, state.position.y, state.position.angle,
                state.position.pivotX, state.position.pivotY);
        // Returned as is when the target is off the map. It is a new object, so in that case
        // state.position keeps its old value.
        IntersectionPoint point = new IntersectionPoint(0, 0, 0);
        int nextTileId;
        // The same range as nextTile's check, written against map.a() and map.b() directly, so a
        // column equal to map.a() is off the map.
        if (nextCol < this.map.a() && nextRow < this.map.b() && nextCol >= 0 && nextRow >= 0) {
            nextTileId = this.map.g().get(1).a(nextCol, nextRow).a();
            int fromRow = tile.b();
            int fromCol = tile.c();
            // The from-cell is the current tile. The result is state.position itself, so the
            // shifts below and any later copyFrom change the train's stored position.
            point = computeTileOffset(nextCol, nextRow, fromCol, fromRow, state.position);
            // x is shifted by halfHeight and y by halfWidth. advanceTrain applies the same pairing
            // after each placement.
            point.x -= state.halfHeight;
            point.y -= state.halfWidth;
            // For 89 and 109 the move is not committed: grid and offsets stay, but state.position
            // keeps the shifted point computed above.
            if (nextTileId != 89 && nextTileId != 109) {
                // Rotation is folded into a few forms. 270 + 90 = 360 and -270 + -90 = -360 both
                // become 0, and -90 + -90 = -180 becomes 180. Other sums, such as 180 + 90 = 270,
                // are kept as they are.
                int rotation = state.rotation + point.angle;
                if (rotation == 360 || rotation == -360) {
                    rotation = 0;
                } else if (rotation == -180) {
                    rotation = 180;
                }
                // The check receives the target cell, this train's id and the candidate rotation.
                // Only a false result commits the move.
                if (!((PlayActivity) context.activity).isTrainAt(nextCol, nextRow, state.trainId, rotation)) {
                    // The tile just left becomes the offset cell and the target becomes the grid
                    // cell. waitCount goes back to 0 because the train has moved.
                    state.offsetY = fromRow;
                    state.offsetX = fromCol;
                    state.gridRow = nextRow;
                    state.gridCol = nextCol;
                    state.turnAngle = point.angle;
                    state.rotation = rotation;
                    state.waitCount = 0;
                    // A tag is set only while waiting in front of 89 or 109. Once the train moves,
                    // removeVehicle is called with that tag and the tag is cleared.
                    if (state.tag != null) {
                        context.vehicles.removeVehicle(state.tag);
                        state.tag = null;
                    }
                } else {
                    // Blocked case: point is state.position, so copying previousPosition back
                    // undoes both the computeTileOffset result and the halfHeight and halfWidth
                    // shifts.
                    point.copyFrom(state.previousPosition);
                }
            } else {
                // the train waits in front of this tile
                state.tag = nextCol + "," + nextRow;
                // The tag is the target cell written as "col,row", for example "6,3". waitCount
                // grows by one on each call that finds the same wait.
                state.waitCount++;
            }
        } else {
            // No lookup happens. The train's state is left untouched, apart from previousPosition.
            nextTileId = -1;
        }
        // nextTileId takes the destination id even when the train is blocked or waiting, and -1
        // when the destination is off the map.
        state.nextTileId = nextTileId;
        return point;
    }

    /**
     * One step on the main track. The switch picks the target cell from this tile's id and
     * state.offsetX and offsetY, and the tile there is placed with computePlacement. Forward
     * trains look ahead with findTileIdAhead to set stopAhead and move their state to the target.
     * Reversed trains are placed back on the current tile with placeAt, with grid and offset
     * swapped.
     */
    public IntersectionPoint advanceTrain(l tile, TrainState state) {

        int tileId = tile.a();
        int tileRow = tile.b();
        int tileCol = tile.c();
        int moveToRow;
        int moveToCol;

        // assign movement directions based on the current tile and current movement direction
        switch (tileId) {
            // Listed and unlisted ids alike keep the target at the current cell, so the train is
            // placed on its own tile again.
            case 0:
            case 121:
            case 141:
            case 143:
            case 161:
            case 225:
            case 245:
            default:
                moveToCol = tileCol;
                moveToRow = tileRow;
                break;

            case 3:
            case 107:
            case 109:
            case 176:
            case 183:
            case 227:
            case 272:
            case 274:
            case 276:
            case 278:
            case 283:
            case 303:
            case 305:
            case 321:
                // Only the column is compared. offsetX equal to tileCol counts as coming from the
                // east and heads to tileCol - 1.
                if (state.offsetX < tileCol) {
                    // coming from west
                    moveToRow = tileRow;
                    moveToCol = tileCol + 1;
                } else {
                    // coming from east
                    moveToRow = tileRow;
                    moveToCol = tileCol - 1;
                }
                break;

            case 1:
            case 87:
            case 89:
            case 172:
            case 174:
            case 178:
            case 203:
            case 229:
            case 234:
            case 236:
            case 281:
            case 301:
            case 307:
            case 309:
                // Likewise only rows are compared. offsetY equal to tileRow heads to tileRow - 1.
                if (state.offsetY < tileRow) {
                    // coming from north
                    moveToRow = tileRow + 1;
                    moveToCol = tileCol;
                } else {
                    // coming from south
                    moveToRow = tileRow - 1;
                    moveToCol = tileCol;
                }
                break;


            // From a smaller row it turns to the next column. Anything else, equal row included,
            // goes up to tileRow - 1.
            case 21:
                if (state.offsetY < tileRow) {
                    moveToRow = tileRow;
                    moveToCol = tileCol + 1;
                } else {
                    moveToRow = tileRow - 1;
                    moveToCol = tileCol;
                }
                break;
            // Tested in order. A smaller or larger offsetX goes straight on along the row. An
            // equal column with a larger offsetY turns to tileCol + 1. An equal column with
            // offsetY not larger keeps the train on this cell. Tile (5,3) from (5,4) goes to
            // (6,3).
            case 25:
                if (state.offsetX > tileCol) {
                    moveToRow = tileRow;
                    moveToCol = tileCol - 1;
                } else if (state.offsetX < tileCol) {
                    moveToRow = tileRow;
                    moveToCol = tileCol + 1;
                } else if (state.offsetY > tileRow) {
                    moveToRow = tileRow;
                    moveToCol = tileCol + 1;
                } else {
                    moveToRow = tileRow;
                    moveToCol = tileCol;
                }
                break;
            // Ids 27, 29 and 41 pass straight along the row. When offsetX equals tileCol they
            // leave by a fixed side: 27 and 41 to tileCol - 1, and 29 to tileCol + 1.
            case 27:
                if (state.offsetX > tileCol) {
                    moveToRow = tileRow;
                    moveToCol = tileCol - 1;
                } else if (state.offsetX < tileCol) {
                    moveToRow = tileRow;
                    moveToCol = tileCol + 1;
                } else {
                    moveToRow = tileRow;
                    moveToCol = tileCol - 1;
                }
                break;
            case 29:
                if (state.offsetX > tileCol) {
                    moveToRow = tileRow;
                    moveToCol = tileCol - 1;
                } else if (state.offsetX < tileCol) {
                    moveToRow = tileRow;
                    moveToCol = tileCol + 1;
                } else {
                    moveToRow = tileRow;
                    moveToCol = tileCol + 1;
                }
                break;
            case 41:
                if (state.offsetX > tileCol) {
                    moveToRow = tileRow;
                    moveToCol = tileCol - 1;
                } else if (state.offsetX < tileCol) {
                    moveToRow = tileRow;
                    moveToCol = tileCol + 1;
                } else {
                    moveToRow = tileRow;
                    moveToCol = tileCol - 1;
                }
                break;
            // Ids 43, 45, 47 and 49 pass straight along the column. With offsetY equal to tileRow,
            // 43 and 45 go to tileRow - 1, and 47 and 49 to tileRow + 1.
            case 43:
                if (state.offsetY < tileRow) {
                    moveToRow = tileRow + 1;
                    moveToCol = tileCol;
                } else if (state.offsetY > tileRow) {
                    moveToRow = tileRow - 1;
                    moveToCol = tileCol;
                } else {
                    moveToRow = tileRow - 1;
                    moveToCol = tileCol;
                }
                break;
            case 45:
                if (state.offsetY < tileRow) {
                    moveToRow = tileRow + 1;
                    moveToCol = tileCol;
                } else if (state.offsetY > tileRow) {
                    moveToRow = tileRow - 1;
                    moveToCol = tileCol;
                } else {
                    moveToRow = tileRow - 1;
                    moveToCol = tileCol;
                }
                break;
            case 47:
                if (state.offsetY > tileRow) {
                    moveToRow = tileRow - 1;
                    moveToCol = tileCol;
                } else if (state.offsetY < tileRow) {
                    moveToRow = tileRow + 1;
                    moveToCol = tileCol;
                } else {
                    moveToRow = tileRow + 1;
                    moveToCol = tileCol;
                }
                break;
            case 49:
                if (state.offsetY < tileRow) {
                    moveToRow = tileRow + 1;
                    moveToCol = tileCol;
                } else if (state.offsetY > tileRow) {
                    moveToRow = tileRow - 1;
                    moveToCol = tileCol;
                } else {
                    moveToRow = tileRow + 1;
                    moveToCol = tileCol;
                }
                break;
            // Only a smaller offsetX turns up to tileRow - 1. The last two branches give the same
            // previous column.
            case 61:
                if (state.offsetX < tileCol) {
                    moveToRow = tileRow - 1;
                    moveToCol = tileCol;
                } else if (state.offsetY < tileRow) {
                    moveToRow = tileRow;
                    moveToCol = tileCol - 1;
                } else {
                    moveToRow = tileRow;
                    moveToCol = tileCol - 1;
                }
                break;
            case 63:
                if (state.offsetY < tileRow) {
                    moveToRow = tileRow;
                    moveToCol = tileCol + 1;
                } else if (state.offsetY > tileRow) {
                    moveToRow = tileRow - 1;
                    moveToCol = tileCol;
                } else {
                    moveToRow = tileRow - 1;
                    moveToCol = tileCol;
                }
                break;
            // A larger offsetX turns down to tileRow + 1. Every other previous cell goes to
            // tileCol + 1.
            case 65:
                if (state.offsetX > tileCol) {
                    moveToRow = tileRow + 1;
                    moveToCol = tileCol;
                } else if (state.offsetY > tileRow) {
                    moveToRow = tileRow;
                    moveToCol = tileCol + 1;
                } else {
                    moveToRow = tileRow;
                    moveToCol = tileCol + 1;
                }
                break;
            // A larger offsetY or a larger offsetX leads to tileCol - 1. Anything else turns down
            // to tileRow + 1.
            case 67:
                if (state.offsetY > tileRow) {
                    moveToRow = tileRow;
                    moveToCol = tileCol - 1;
                } else if (state.offsetX > tileCol) {
                    moveToRow = tileRow;
                    moveToCol = tileCol - 1;
                } else {
                    moveToRow = tileRow + 1;
                    moveToCol = tileCol;
                }
                break;
            // A smaller offsetY or a smaller offsetX leads to tileCol + 1. Anything else goes up
            // to tileRow - 1.
            case 69:
                if (state.offsetY < tileRow) {
                    moveToRow = tileRow;
                    moveToCol = tileCol + 1;
                } else if (state.offsetX < tileCol) {
                    moveToRow = tileRow;
                    moveToCol = tileCol + 1;
                } else {
                    moveToRow = tileRow - 1;
                    moveToCol = tileCol;
                }
                break;
            case 81:
                if (state.offsetY < tileRow) {
                    moveToRow = tileRow;
                    moveToCol = tileCol - 1;
                } else if (state.offsetY > tileRow) {
                    moveToRow = tileRow - 1;
                    moveToCol = tileCol;
                } else {
                    moveToRow = tileRow - 1;
                    moveToCol = tileCol;
                }
                break;
            case 83:
                if (state.offsetY < tileRow) {
                    moveToRow = tileRow + 1;
                    moveToCol = tileCol;
                } else if (state.offsetY > tileRow) {
                    moveToRow = tileRow;
                    moveToCol = tileCol - 1;
                } else {
                    moveToRow = tileRow + 1;
                    moveToCol = tileCol;
                }
                break;
            case 85:
                if (state.offsetY > tileRow) {
                    moveToRow = tileRow;
                    moveToCol = tileCol + 1;
                } else if (state.offsetY < tileRow) {
                    moveToRow = tileRow + 1;
                    moveToCol = tileCol;
                } else {
                    moveToRow = tileRow + 1;
                    moveToCol = tileCol;
                }
                break;
            case 5:
                if (state.offsetX > tileCol) {
                    moveToRow = tileRow + 1;
                    moveToCol = tileCol;
                } else {
                    moveToRow = tileRow;
                    moveToCol = tileCol + 1;
                }
                break;
            case 7:
                if (state.offsetY > tileRow) {
                    moveToRow = tileRow;
                    moveToCol = tileCol - 1;
                } else {
                    moveToRow = tileRow + 1;
                    moveToCol = tileCol;
                }
                break;
            case 9:
                if (state.offsetY < tileRow) {
                    moveToRow = tileRow;
                    moveToCol = tileCol - 1;
                } else {
                    moveToRow = tileRow - 1;
                    moveToCol = tileCol;
                }
                break;
            // Rows are settled first, and the column test then compares offsetY with the already
            // chosen moveToRow. Tile (5,3) from (4,3) keeps the row and gets moveToCol 6, giving
            // (6,3). From (5,2), moveToRow becomes 4, and since 2 is not 4 the column stays 5,
            // giving (5,4).
            case 23:
                if (state.offsetY < tileRow && state.offsetX == tileCol) {
                    moveToRow = tileRow + 1;
                } else if (state.offsetY > tileRow && state.offsetX == tileCol) {
                    moveToRow = tileRow - 1;
                } else {
                    moveToRow = tileRow;
                }

                if (state.offsetX < tileCol && state.offsetY == moveToRow) {
                    moveToCol = tileCol + 1;
                } else if (state.offsetX > tileCol && state.offsetY == moveToRow) {
                    moveToCol = tileCol - 1;
                } else {
                    moveToCol = tileCol;
                }
                break;

        }


        // The lookup uses the chosen cell directly. For the staying cases, that is the current
        // cell again.
        l newTile = this.map.g().get(1).a(moveToCol, moveToRow);

        IntersectionPoint point;
        // A null lookup ends the step. stopAhead is set, and point is state.position
        // left unchanged.
        if (newTile == null) {
            state.stopAhead = true;
            point = state.position;
        } else {
            // point is state.position from here. This call runs for reversed trains too, including
            // any trains.updateTile side effect, before the reversed branch overwrites the
            // placement.
            point = computePlacement(newTile, moveToCol, moveToRow, tileCol, tileRow, state.position);
            // The same shift as advanceTrainWithOffset: halfHeight off x and halfWidth off y.
            point.x -= state.halfHeight;
            point.y -= state.halfWidth;
            if (!state.reversed) {
                // Only forward trains look ahead. A listed id, or -1 for leaving the map, marks
                // stopAhead on the train, but the train still takes this step.
                int aheadId = findTileIdAhead(newTile, tileCol, tileRow, state);
                // These are the same ids findTileIdAhead returns early on. A -1 for leaving the
                // map has the same effect.
                if (aheadId == 161 || aheadId == 121 || aheadId == 141 || aheadId == 143 || aheadId == 225
                        || aheadId == 245 || aheadId == 0) {
                    state.stopAhead = true;
                } else if (aheadId == -1) {
                    state.stopAhead = true;
                }
            }
            if (state.reversed) {
                // placeAt places the current tile as seen from the target and reuses
                // state.position. The forward placement above is replaced, and the shift is
                // applied again to the fresh value.
                point = placeAt(tileCol, tileRow, moveToCol, moveToRow, state.position);
                point.x -= state.halfHeight;
                point.y -= state.halfWidth;
                // A stored turn is mirrored: turnAngle 90 gives angle -90. With turnAngle 0, the
                // angle from placeAt is kept.
                if (state.turnAngle != 0) {
                    point.angle = state.turnAngle * -1;
                }
                // The grid stays on the current tile and the offset becomes the cell the train was
                // heading to. The next call then compares from that side, so the train goes back
                // the way it came.
                state.gridCol = tileCol;
                state.gridRow = tileRow;
                state.offsetX = moveToCol;
                state.offsetY = moveToRow;
                state.turnAngle = point.angle;
                // switch tile ids
                int nextId = state.nextTileId;
                state.nextTileId = state.lastTileId;
                state.lastTileId = nextId;
            } else {
                // Forward step: the offsets take the current tile, the grid takes the target,
                // lastTileId gets the current id and nextTileId the target id. The reversed branch
                // swaps the two id fields to match this pairing.
                state.offsetY = tile.b();
                state.offsetX = tile.c();
                state.gridRow = moveToRow;
                state.gridCol = moveToCol;
                state.turnAngle = point.angle;
                // lastTileId takes the id of the tile being left, read from the tile passed in,
                // not from state.
                state.lastTileId = tile.a();
                state.nextTileId = newTile.a();
            }
        }

        return point;
    }

    // looks ahead along the track and returns the id of the tile reached,
    // or -1 if the track leaves the map
    public int findTileIdAhead(l tile, int tileCol, int tileRow, TrainState state) {
        // Stays 0 if the loop runs no steps, which happens when steps is 0 or less. The method
        // then returns 0 unless the final lookup is null.
        int tileId = 0;
        // The look-ahead distance depends on the train's index in its group and the group's
        // direction. For a group of 4 trains, trainId 1 gives 3 steps when direction is -1, and 2
        // steps otherwise.
        int steps = state.group.direction == -1 ? state.group.trains.length - state.trainId : state.trainId + 1;
        // every step after the first comes from the tile the step before it left
        int startCol;
        int startRow;
        for (int i = 0; i < steps; i++) {
            startCol = tile.c();
            startRow = tile.b();
            // tileCol and tileRow are the cell the walk arrives from, which nextTile needs to
            // choose the exit.
            tile = nextTile(tile, tileCol, tileRow);
            if (tile == null) {
                return -1;
            }
            tileId = tile.a();
            // These are the same ids advanceTrain treats as a stop. A stop found within the steps
            // is returned at once, with no edge-of-map test.
            if (tileId == 121 || tileId == 141 || tileId == 143
                    || tileId == 161 || tileId == 225 || tileId == 245 || tileId == 0) {
                return tileId;
            }
            tileCol = startCol;
            tileRow = startRow;
        }

        // One more cell is tried after the loop only to detect the map's edge. Its id is not read,
        // so a non-null result returns the id found in the last loop step.
        tile = nextTile(tile, tileCol, tileRow);

        return tile == null ? -1 : tileId;
    }

    /**
     * Works out the cell after tile for a train coming from (tileCol, tileRow) and returns the
     * tile there. It returns null if that cell lies outside 0..maxColumn or 0..maxRow. For ids
     * listed both here and in advanceTrain's switch the rules match, but no TrainState is needed,
     * so findTileIdAhead can chain calls. Ids without a case keep the cell, and the same cell is
     * looked up again.
     */
    public l nextTile(l tile, int tileCol, int tileRow) {
        int tileId = tile.a();
        int moveToRow = tile.b();
        int moveToCol = tile.c();

        switch (tileId) {

            case 1:
            case 178:
            case 229:
            case 281:
            case 301:
            case 307:
            case 309:
                if (tileRow < moveToRow) {
                    moveToRow++;
                } else { // heading up
                    moveToRow--;
                }
                break;

            case 3:
            case 176:
            case 227:
            case 283:
            case 303:
            case 305:
            case 321:
                if (tileCol < moveToCol) {
                    moveToCol++;
                } else { // heading left
                    moveToCol--;
                }
                break;

            // The two-way cases here test the arriving cell against the tile's cell, so equality
            // falls to the else side, as in advanceTrain.
            case 5:
                if (tileCol > moveToCol) {
                    moveToRow++;
                } else {
                    moveToCol++;
                }
                break;

            case 7:
                if (tileRow > moveToRow) {
                    moveToCol--;
                } else {
                    moveToRow++;
                }
                break;

            case 9:
                if (tileRow < moveToRow) {
                    moveToCol--;
                } else {
                    moveToRow--;
                }
                break;
            case 21:
                if (tileRow < moveToRow) {
                    moveToCol++;
                } else {
                    moveToRow--;
                }
                break;

            // As in advanceTrain, the column test sees the updated moveToRow. From (5,2) onto
            // (5,3) the row becomes 4, and the column test fails because 2 is not 4, giving (5,4).
            // From (4,3) it gives (6,3).
            case 23:
                if (tileRow < moveToRow && tileCol == moveToCol) {
                    moveToRow++;
                } else if (tileRow > moveToRow && tileCol == moveToCol) {
                    moveToRow--;
                }


                if (tileCol < moveToCol && tileRow == moveToRow) {
                    moveToCol++;
                } else if (tileCol > moveToCol && tileRow == moveToRow) {
                    moveToCol--;
                }

                break;

            // With an equal column and tileRow not larger, no branch moves, so the same cell is
            // looked up, matching advanceTrain's stay for id 25.
            case 25:
                if (tileCol > moveToCol) {
                    moveToCol--;
                } else if (tileCol < moveToCol) {
                    moveToCol++;
                } else if (tileRow > moveToRow) {
                    moveToCol++;
                }
                break;

            case 27:
                if (tileCol > moveToCol) {
                    moveToCol--;
                } else if (tileCol < moveToCol) {
                    moveToCol++;
                } else {
                    moveToCol--;
                }
                break;

            case 29:
                if (tileCol > moveToCol) {
                    moveToCol--;
                } else if (tileCol < moveToCol) {
                    moveToCol++;
                } else {
                    moveToCol++;
                }
                break;
            case 41:
                if (tileCol > moveToCol) {
                    moveToCol--;
                } else if (tileCol < moveToCol) {
                    moveToCol++;
                } else {
                    moveToCol--;
                }
                break;

            case 43:
                if (tileRow < moveToRow) {
                    moveToRow++;
                } else if (tileRow > moveToRow) {
                    moveToRow--;
                } else {
                    moveToRow--;
                }
                break;
            case 45:
                if (tileRow < moveToRow) {
                    moveToRow++;
                } else if (tileRow > moveToRow) {
                    moveToRow--;
                } else {
                    moveToRow--;
                }
                break;
            case 47:
                if (tileRow > moveToRow) {
                    moveToRow--;
                } else if (tileRow < moveToRow) {
                    moveToRow++;
                } else {
                    moveToRow++;
                }
                break;
            case 49:
                if (tileRow < moveToRow) {
                    moveToRow++;
                } else if (tileRow > moveToRow) {
                    moveToRow--;
                } else {
                    moveToRow++;
                }
                break;
            case 61:
                if (tileCol < moveToCol) {
                    moveToRow--;
                } else if (tileRow < moveToRow) {
                    moveToCol--;
                } else {
                    moveToCol--;
                }
                break;
            case 63:
                if (tileRow < moveToRow) {
                    moveToCol++;
                } else if (tileRow > moveToRow) {
                    moveToRow--;
                } else {
                    moveToRow--;
                }
                break;
            case 65:
                if (tileCol > moveToCol) {
                    moveToRow++;
                } else if (tileRow > moveToRow) {
                    moveToCol++;
                } else {
                    moveToCol++;
                }
                break;
            case 67:
                if (tileRow > moveToRow) {
                    moveToCol--;
                } else if (tileCol > moveToCol) {
                    moveToCol--;
                } else {
                    moveToRow++;
                }
                break;
            case 69:
                if (tileRow < moveToRow) {
                    moveToCol++;
                } else if (tileCol < moveToCol) {
                    moveToCol++;
                } else {
                    moveToRow--;
                }
                break;
            case 81:
                if (tileRow < moveToRow) {
                    moveToCol--;
                } else if (tileRow > moveToRow) {
                    moveToRow--;
                } else {
                    moveToRow--;
                }
                break;
            case 83:
                if (tileRow < moveToRow) {
                    moveToRow++;
                } else if (tileRow > moveToRow) {
                    moveToCol--;
                } else {
                    moveToRow++;
                }
                break;
            case 85:
                if (tileRow > moveToRow) {
                    moveToCol++;
                } else if (tileRow < moveToRow) {
                    moveToRow++;
                } else {
                    moveToRow++;
                }
                break;

            // Ids 87 and 89 continue along the column in both methods, though computeTileOffset
            // places them with a column test.
            case 87:
            case 89:
                if (tileRow < moveToRow) {
                    moveToRow++;
                } else {
                    moveToRow--;
                }
                break;

            case 107:
            case 109:
                if (tileCol < moveToCol) {
                    moveToCol++;
                } else {
                    moveToCol--;
                }
                break;

            // These ids leave the cell as is. Of them, only 225 and 245 also have a case in
            // flipTile.
            case 225:
            case 245:
                break;

            case 121:
            case 141:
            case 143:
            case 161:
                break;
        }

        // lookup new tile
        if (moveToCol > this.maxColumn || moveToRow > this.maxRow || moveToCol < 0 || moveToRow < 0) {
            return null;
        }

        return this.map.g().get(1).a(moveToCol, moveToRow);
    }

    public o getMap() {
        return map;
    }

    /**
     * Returns true on every path. Ids 1000, 999 and 1002 leave the tile as it is. Any other id is
     * handed to tile.a(this.map, id).
     */
    public boolean setTileVariant(l tile, int id) {
        if (id == 1000) {
            return true;
        }

        // 999 is folded into 1002, so the next test catches both.
        if (id == 999) {
            id = 1002;
        }

        if (id == 1002) {
            return true;
        }

        tile.a(this.map, id);
        return true;
    }

    /**
     * Switches a tile to its partner id. Each listed id maps to one whose own case maps back,
     * giving the pairs 41/61, 45/81, 27/67, 49/83, 25/65, 47/85, 29/69, 43/63, 87/89, 107/109,
     * 225/227 and 229/245. Other ids return false and play nothing. Switching 87 or 107 calls
     * crossingStarted, and switching back calls crossingEnded. 89 and 109 are the ids
     * advanceTrainWithOffset waits in front of.
     */
    public boolean flipTile(l tile) {
        boolean flipped = true;
        switch (tile.a()) {

            case 41:
                tile.a(this.map, 41 + 20);
                break;
            case 45:
                tile.a(this.map, 45 + 36);
                break;
            case 61:
                tile.a(this.map, 61 - 20);
                break;
            case 81:
                tile.a(this.map, 81 - 36);
                break;

            case 27:
                tile.a(this.map, 27 + 40);
                break;
            case 49:
                tile.a(this.map, 49 + 34);
                break;
            case 67:
                tile.a(this.map, 67 - 40);
                break;
            case 85:
                tile.a(this.map, 85 - 38);
                break;

            case 25:
                tile.a(this.map, 25 + 40);
                break;
            case 47:
                tile.a(this.map, 47 + 38);
                break;
            case 65:
                tile.a(this.map, 65 - 40);
                break;
            case 83:
                tile.a(this.map, 83 - 34);
                break;

            case 29:
                tile.a(this.map, 29 + 40);
                break;
            case 43:
                tile.a(this.map, 43 + 20);
                break;
            case 63:
                tile.a(this.map, 63 - 20);
                break;
            case 69:
                tile.a(this.map, 69 - 40);
                break;

            // crossings
            case 107:
                // The callback runs before the new id is written, in all four crossing cases.
                this.context.crossingStarted();
                tile.a(this.map, tile.a() + 2);
                break;
            case 87:
                this.context.crossingStarted();
                tile.a(this.map, tile.a() + 2);
                break;
            case 109:
                this.context.crossingEnded();
                tile.a(this.map, tile.a() - 2);
                break;
            case 89:
                this.context.crossingEnded();
                tile.a(this.map, tile.a() - 2);
                break;

            // The 225/227 and 229/245 pairs switch with only the click below, and no crossing
            // callback.
            case 225:
                tile.a(this.map, tile.a() + 2);
                break;
            case 227:
                tile.a(this.map, tile.a() - 2);
                break;


            case 229:
                tile.a(this.map, tile.a() + 16);
                break;
            case 245:
                tile.a(this.map, tile.a() - 16);
                break;

            default:
                flipped = false;
                break;

        }

        // playClick runs once per successful switch, after the new id is written, and never for an
        // unlisted id.
        if (flipped) {
            this.context.playClick();
        }

        return flipped;
    }


}
