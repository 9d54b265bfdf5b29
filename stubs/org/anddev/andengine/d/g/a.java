/* Stand-in for the game engine (own code written from the project's callers): the changeable text. */
package org.anddev.andengine.d.g;

import org.anddev.andengine.d.SizedShape;

/** Changeable text; its width follows the font's measure of the current text. */
public class a extends SizedShape {
	private final org.anddev.andengine.g.b.a font;
	private String text;
	private int zIndex;

	public a(float x, float y, org.anddev.andengine.g.b.a font, String text, int maxLength) {
		super(x, y, font.measureTextWidth(text), font.getLineHeight());
		this.font = font;
		this.text = text;
	}

	/** Sets the text; longer text than maxLength is kept whole. */
	public void a(String text) {
		this.text = text;
		width = font.measureTextWidth(text);
	}

	/** The text, exactly as set. */
	public String v() {
		return text;
	}

	/** Unnamed int setter of the project (probably the z-index); stored only. */
	public void f(int value) {
		zIndex = value;
	}
}
