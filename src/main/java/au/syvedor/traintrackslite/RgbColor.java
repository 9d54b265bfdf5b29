/*
 * Immutable colour value compared by exact float equality in matches.
 */
package au.syvedor.traintrackslite;

/**
 * A colour with channels given as floats from 0 to 1.
 */
public class RgbColor {
	public final float red, green, blue;

	public RgbColor(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public boolean matches(RgbColor other) {
		// No tolerance: 0.5f and 0.5000001f do not match, and a null other throws.
		return red == other.red && green == other.green && blue == other.blue;
	}
}
