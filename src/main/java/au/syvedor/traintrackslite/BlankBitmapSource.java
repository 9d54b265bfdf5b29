package au.syvedor.traintrackslite;

import android.graphics.Bitmap;

/**
 * The Class BlankBitmapSource extends the andengine.g.c.e.a and implements
 * the andengine.g.c.a.a.a.b interface
 */
public class BlankBitmapSource extends org.anddev.andengine.g.c.e.a implements
		org.anddev.andengine.g.c.a.a.a.b {
	
	/**
	 * Gets the width.
	 *
	 * @return the width
	 */
	@Override
	public int a() {
		// This is the bitmap size, kept apart from the texture size passed to super.
		return width;
	}
	
	/**
	 * Gets the height.
	 *
	 * @return the height
	 */
	@Override
	public int b() {
		return height;
	}

	/**
	 * Instantiates a new blank bitmap source.
	 *
	 * @param pWidth the bitmap width
	 * @param pHeight the bitmap height
	 */
	public BlankBitmapSource(final int pWidth, final int pHeight) {
		// The two given sizes become the bitmap width and height. Zero is passed for both texture
		// sizes.
		this(0, 0, pWidth, pHeight);
	}

	/**
	 * The width.
	 */
	private final int width;
	
	/**
	 * The height.
	 */
	private final int height;

	/**
	 * Instantiates a new blank bitmap source.
	 *
	 * @param pTextureWidth the texture width
	 * @param pTextureHeight the texture height
	 * @param pWidth the width
	 * @param pHeight the height
	 */
	public BlankBitmapSource(final int pTextureWidth,
			final int pTextureHeight, final int pWidth, final int pHeight) {
		super(pTextureWidth, pTextureHeight);

		this.width = pWidth;
		this.height = pHeight;
	}

	/* (non-Javadoc)
	 * @see org.anddev.andengine.g.c.a.a.a.b#a(android.graphics.Bitmap.Config)
	 */
	@Override
	public Bitmap a(final Bitmap.Config pBitmapConfig) {
		// Every pixel is the int 0, which in ARGB is fully transparent. Pixels are stored row by
		// row: a 4 x 2 source has 8 entries, and pixel (3,1) is index 3 + 1*4 = 7.
		final int[] colors = new int[this.width * this.height];
		for (int y = 0; y < this.height; y++) {
			for (int x = 0; x < this.width; x++) {
				colors[x + y * this.width] = 0;
			}
		}
		/* Create the blank Bitmap. */
		return Bitmap.createBitmap(colors, this.width, this.height, pBitmapConfig);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return new StringBuilder(this.getClass().getSimpleName()).append("(")
				.append(this.width).append(" x ").append(this.height)
				.append(")").toString();
	}
}
