package au.syvedor.traintrackslite;

/**
 * Shared colour constants with channels given as floats from 0 to 1.
 */
public final class Colors {
    //region Static Fields

    public final static RgbColor red = new RgbColor(1.0f, 0.0f, 0.0f);
    public final static RgbColor green = new RgbColor(0.0f, 1.0f, 0.0f);
    public final static RgbColor blue = new RgbColor(0.0f, 0.0f, 1.0f);
    public final static RgbColor yellow = new RgbColor(1.0f, 1.0f, 0.0f);
    public final static RgbColor magenta = new RgbColor(1.0f, 0.0f, 1.0f);
    public final static RgbColor cyan = new RgbColor(0.0f, 1.0f, 1.0f);

    /**
     * Public and mutable, so any code may change this shared HUD height of 60.
     */
    public static int hudHeight = 60;

    //endregion
}
