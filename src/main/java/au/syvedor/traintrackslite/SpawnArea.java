package au.syvedor.traintrackslite;

/**
 * Holds the four numbers of one spawn path, as given by the caller.
 */
public class SpawnArea {
    //region Fields

    final SpriteSpawner spawner;

    int x;
    int y;
    int width;
    int height;

    //endregion

    //region Constructors

    public SpawnArea(SpriteSpawner ss, int posx, int textwidth, int textheight, int posy) {
        // Stored as given, without range checks. The argument order differs from the field order.
        this.spawner = ss;

        this.x = posx;
        this.width = textwidth;
        this.height = textheight;
        this.y = posy;
    }

    //endregion
}
