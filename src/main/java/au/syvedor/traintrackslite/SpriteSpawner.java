package au.syvedor.traintrackslite;

import org.anddev.andengine.d.c_2;

/**
 * Keeps three sprites moving across five fixed paths. No two live sprites share a path.
 */
public class SpriteSpawner
        implements org.anddev.andengine.c.b.b.a, org.anddev.andengine.d.b.e {
    //region Fields

    private SoundManager gameContext;
    private SpawnArea[] spawnAreas;
    private org.anddev.andengine.d.f.d[] sprites;

    //endregion

    //region Constructors

    @SuppressWarnings("unchecked")
    public SpriteSpawner(org.anddev.andengine.g.c.d.b textureRegion) {
        org.anddev.andengine.g.c.d.b region;

        // The sprite count is fixed at 3. The random path picker relies on this being below the 5
        // paths.
        this.sprites = new org.anddev.andengine.d.f.d[3];
        this.gameContext = SoundManager.getInstance();

        //init sprite objects
        for (int i = 0; i < 3; i++) {
            // Each sprite gets its own region from m().
            region = textureRegion.m();
            this.sprites[i] = new org.anddev.andengine.d.f.d(0, 0, region);
            this.sprites[i].a(false);
            this.sprites[i].c(true);
            // -1 marks a sprite as holding no path. isValueInUse compares against it.
            this.sprites[i].a(Integer.valueOf(-1));
            this.gameContext.scene.b((c_2) this.sprites[i]);
        }

        //init spawning areas
        this.spawnAreas = new SpawnArea[5];
        // Paths 0 to 2 start at the negative region size and end at one third, two thirds and the
        // full value of the map height and width.
        spawnAreas[0] = new SpawnArea(SpriteSpawner.this,
                                      textureRegion.b() * -1,
                                      this.gameContext.trains.getMapHeight() / 3,
                                      this.gameContext.trains.getMapWidth() / 3,
                                      textureRegion.c() * -1);
        spawnAreas[1] = new SpawnArea(SpriteSpawner.this,
                                      textureRegion.b() * -1,
                                      this.gameContext.trains.getMapHeight() / 3 * 2,
                                      this.gameContext.trains.getMapWidth() / 3 * 2,
                                      textureRegion.c() * -1);
        spawnAreas[2] = new SpawnArea(SpriteSpawner.this,
                                      textureRegion.b() * -1,
                                      this.gameContext.trains.getMapHeight(),
                                      this.gameContext.trains.getMapWidth(),
                                      textureRegion.c() * -1);
        // Paths 3 and 4 start at a third or two thirds of the map width and end past the height and
        // width by the region size.
        spawnAreas[3] = new SpawnArea(SpriteSpawner.this,
                                      (this.gameContext.trains.getMapWidth()) / 3,
                                      this.gameContext.trains.getMapHeight() + textureRegion.c(),
                                      this.gameContext.trains.getMapWidth() + textureRegion.b(),
                                      (this.gameContext.trains.getMapHeight()) / 3);
        spawnAreas[4] = new SpawnArea(SpriteSpawner.this,
                                      (this.gameContext.trains.getMapWidth()) / 3 * 2,
                                      this.gameContext.trains.getMapHeight() + textureRegion.c(),
                                      this.gameContext.trains.getMapWidth() + textureRegion.b(),
                                      (this.gameContext.trains.getMapHeight()) / 3 * 2);
    }

    //endregion

    //region SpriteSpawner Members

    public void spawnRandomSprites() {
        int randInt = -1;

        // Schedules one timer per sprite. Each timer reuses this object as its callback.
        for (int i = 0; i < this.sprites.length; i++) {
            //spawn after a random delay between 0 and 9
            randInt = (int) (Math.random() * 10);

            this.gameContext.scene.a(new org.anddev.andengine.c.b.b.b(randInt, false, this));
        }
    }

    public void showSprites() {
        for (int i = 0; i < this.sprites.length; i++) {
            this.sprites[i].b(true);
        }
    }

    public void hideSprites() {
        for (int i = 0; i < this.sprites.length; i++) {
            this.sprites[i].b(false);
        }
    }

    public boolean isValueInUse(int searchVal) {
        boolean inUse = false;
        int curValue;

        for (int i = 0; i < this.sprites.length; i++) {
            curValue = ((Integer) this.sprites[i].u()).intValue();

            if (curValue == searchVal) {
                inUse = true;
                break;
            }
        }

        return inUse;
    }

    //endregion

    //region Timer callback

    @Override
    public void a(org.anddev.andengine.c.b.b.b pTimerHandler) {
        // Runs when a spawn timer fires. If every sprite is busy, nothing happens and no new timer
        // is scheduled.
        int pathIndex = -1;
        int firstFreeIndex = -1;
        org.anddev.andengine.d.b.g modifier;

        //find first free sprite object: one holding no path, since it shows only once its modifier starts
        for (int i = 0; i < this.sprites.length; i++) {
            if (((Integer) this.sprites[i].u()).intValue() == -1) {
                firstFreeIndex = i;
                break;
            }
        }

        if (firstFreeIndex != -1) {
            // Keeps drawing 0 to 9 until it gets an unused path from 0 to 4. The free sprite holds
            // -1, so at most 2 of the 5 paths are taken and the loop ends.
            do {
                //get a random number in a given range
                pathIndex = (int) (Math.random() * 10);
            } while ((pathIndex > 4) || this.isValueInUse(pathIndex));

            this.sprites[firstFreeIndex].a(Integer.valueOf(pathIndex));

            // SpawnArea fields are passed in the order fromX, toX, fromY, toY, not in declaration
            // order. Keep this order if SpawnArea changes.
            modifier = new org.anddev.andengine.d.b.g(30.0f,
                             this.spawnAreas[pathIndex].fromX,
                             this.spawnAreas[pathIndex].toX,
                             this.spawnAreas[pathIndex].fromY,
                             this.spawnAreas[pathIndex].toY,
                             this);

            // The path value stays on the sprite until this listener's callback resets it.
            modifier.a(true);
            this.sprites[firstFreeIndex].a(modifier);
        }
    }

    //endregion

    //region Modifier listener

    @SuppressWarnings("unchecked")
    @Override
    public void a(org.anddev.andengine.h.a.e pModifier, c_2 pItem) {
        int randInt = -1;

        // Resetting to -1 frees this path for the next spawn before a new timer is scheduled.
        pItem.a(false);
        pItem.a(Integer.valueOf(-1));
        //spawn after a random delay between 0 and 9
        randInt = (int) (Math.random() * 10);
        this.gameContext.scene.a(new org.anddev.andengine.c.b.b.b(randInt, false, this));
    }

    /**
     * The item gets a(true) when the modifier starts.
     */
    @Override
    public void b(org.anddev.andengine.h.a.e pModifier, c_2 pItem) {
        pItem.a(true);
    }

    //endregion
}
