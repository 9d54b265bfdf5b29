/*
 * Holds one spawn path's start and end coordinates and its owning spawner. The constructor takes
 * fromX, fromY, toX, toY, which is not the order the fields are declared in.
 */
package au.syvedor.traintrackslite;

public class SpawnArea {
    //region Fields

    final SpriteSpawner spawner;

    int fromX;
    int toY;
    int fromY;
    int toX;

    //endregion

    //region Constructors

    public SpawnArea(SpriteSpawner ss, int fromX, int fromY, int toX, int toY) {
        this.spawner = ss;

        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;
    }

    //endregion
}
