// Stand-in for the org.andengine game engine: a font of a size; a character is 0.6 of the size wide, a line the size high.
package org.andengine.opengl.font;

public class Font {
	private final float mSize;

	public Font(float pSize) {
		mSize = pSize;
	}

	public void load() {
	}

	public float getLineHeight() {
		return mSize;
	}

	public float measureText(CharSequence pText) {
		return pText.length() * mSize * 0.6f;
	}
}
