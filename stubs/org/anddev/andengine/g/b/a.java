/* Stand-in for the game engine (own code written from the project's callers): the font. */
package org.anddev.andengine.g.b;

import android.graphics.Paint;
import android.graphics.Typeface;

/** Font: a typeface at a pixel size and colour; a Paint measures text. */
public class a {
	private final Paint paint;

	public a(Typeface typeface, float size, boolean antiAlias, int color) {
		paint = new Paint();
		paint.setTypeface(typeface);
		paint.setTextSize(size);
		paint.setAntiAlias(antiAlias);
		paint.setColor(color);
	}

	public float measureTextWidth(String text) {
		return text == null ? 0 : paint.measureText(text);
	}

	public float getLineHeight() {
		Paint.FontMetrics metrics = paint.getFontMetrics();
		return metrics.descent - metrics.ascent;
	}
}
