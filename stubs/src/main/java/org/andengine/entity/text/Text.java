// Stand-in for the org.andengine game engine: draws nothing, keeps a text, its capacity and its size measured with its font.
package org.andengine.entity.text;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class Text extends RectangularShape {
	public static class TextOptions {
		/**
		 * Only NONE and WORDS here; AndEngine also offers LETTERS and CJK wrapping.
		 */
		public enum AutoWrap { NONE, WORDS }

		AutoWrap mAutoWrap;
		float mAutoWrapWidth;
		float mLeading;
		HorizontalAlign mHorizontalAlign;

		/**
		 * Not public here, unlike AndEngine's no-argument TextOptions constructor.
		 */
		TextOptions() {
			this(AutoWrap.NONE, 0, 0, HorizontalAlign.LEFT);
		}

		public TextOptions(HorizontalAlign pHorizontalAlign) {
			this(AutoWrap.NONE, 0, 0, pHorizontalAlign);
		}

		public TextOptions(AutoWrap pAutoWrap, float pAutoWrapWidth, float pLeading, HorizontalAlign pHorizontalAlign) {
			mAutoWrap = pAutoWrap;
			mAutoWrapWidth = pAutoWrapWidth;
			mLeading = pLeading;
			mHorizontalAlign = pHorizontalAlign;
		}
	}

	private final Font mFont;
	private final int mCharactersMaximum;
	private final TextOptions mTextOptions;
	private CharSequence mText = "";

	public Text(float pX, float pY, Font pFont, CharSequence pText, VertexBufferObjectManager pVbom) {
		this(pX, pY, pFont, pText, pText.length(), new TextOptions(), pVbom);
	}

	public Text(float pX, float pY, Font pFont, CharSequence pText, TextOptions pTextOptions, VertexBufferObjectManager pVbom) {
		this(pX, pY, pFont, pText, pText.length(), pTextOptions, pVbom);
	}

	public Text(float pX, float pY, Font pFont, CharSequence pText, int pCharactersMaximum, VertexBufferObjectManager pVbom) {
		this(pX, pY, pFont, pText, pCharactersMaximum, new TextOptions(), pVbom);
	}

	public Text(float pX, float pY, Font pFont, CharSequence pText, int pCharactersMaximum, TextOptions pTextOptions, VertexBufferObjectManager pVbom) {
		super(pX, pY, 0, 0);
		mFont = pFont;
		mCharactersMaximum = pCharactersMaximum;
		mTextOptions = pTextOptions;
		setText(pText);
		mScaleCenterX = getWidth() * 0.5f;
		mScaleCenterY = getHeight() * 0.5f;
	}

	public CharSequence getText() {
		return mText;
	}

	public void setText(CharSequence pText) {
		int characters = 0;
		for (int i = 0; i < pText.length(); i++) if (pText.charAt(i) != '\n') characters++;
		// A plain RuntimeException here; AndEngine throws its OutOfCharactersException, so a catch
		// of that type does not see this one.
		if (characters > mCharactersMaximum) throw new RuntimeException("Characters: maximum: '" + mCharactersMaximum + "' required: '" + characters + "'.");
		mText = pText;
	}

	private List<String> getLines() {
		List<String> lines = new ArrayList<String>();
		for (String line : mText.toString().split("\n", -1)) {
			if (mTextOptions.mAutoWrap != TextOptions.AutoWrap.WORDS) {
				lines.add(line);
				continue;
			}
			String current = "";
			for (String word : line.split(" ")) {
				String candidate = current.length() == 0 ? word : current + " " + word;
				if (current.length() > 0 && mFont.measureText(candidate) > mTextOptions.mAutoWrapWidth) {
					lines.add(current);
					current = word;
				} else {
					current = candidate;
				}
			}
			lines.add(current);
		}
		return lines;
	}

	@Override
	public float getWidth() {
		float width = 0;
		for (String line : getLines()) width = Math.max(width, mFont.measureText(line));
		return width;
	}

	@Override
	public float getHeight() {
		int count = getLines().size();
		return count * mFont.getLineHeight() + (count - 1) * mTextOptions.mLeading;
	}
}
