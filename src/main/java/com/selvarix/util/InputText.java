/*
 * A text field for a scene. A touch down shows frame 1 and the release shows frame 0, then opens
 * an Android dialog whose edit box starts with the current value. OK hands the entry to setText,
 * which keeps the whole value and updates the on-screen Text: masked with asterisks in password
 * mode and cut to the display limit. setPassword and setMaxDisplayLength both re-run setText on
 * the kept value, so the display follows a new setting at once.
 */
package com.selvarix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A text field on a scene: touching it asks for the text in an Android dialog.
 */
public class InputText extends AnimatedSprite {

	/**
	 * The Text is built with room for this many characters, and setMaxDisplayLength clamps the
	 * display limit to it, so the shown string never outgrows that room.
	 */
	private static final int TEXT_CAPACITY = 255;

	private final String mTitle;
	private final String mMessage;
	private final Activity mContext;
	private final Text mText;
	/**
	 * Starts empty, so getText returns "" before anything has been entered.
	 */
	private String mValue = "";
	private boolean mIsPassword = false;
	private int mMaxDisplayLength = TEXT_CAPACITY;

	public InputText(float pX, float pY, String title, String message, TiledTextureRegion texture, Font font, float textOffsetX, float textOffsetY,
			VertexBufferObjectManager vbom, Activity context) {
		super(pX, pY, texture, vbom);
		mTitle = title;
		mMessage = message;
		mContext = context;
		mText = new Text(textOffsetX, textOffsetY, font, "", TEXT_CAPACITY, vbom);
		attachChild(mText);
	}

	public String getText() {
		return mValue;
	}

	// the text is kept whole; the display is masked for passwords and cut to its maximum length
	public void setText(String text) {
		mValue = text;
		// The regex dot matches each character except line terminators, so "abc" shows as "***"
		// and the mask has the same length as the value, letting the cut below apply to it alike.
		String shown = mIsPassword ? text.replaceAll(".", "*") : text;
		// For example, with a limit of 8, "password123" is shown as "********".
		if (shown.length() > mMaxDisplayLength)
			shown = shown.substring(0, mMaxDisplayLength);
		mText.setText(shown);
	}

	public void setPassword(boolean isPassword) {
		mIsPassword = isPassword;
		setText(mValue);
	}

	public void setMaxDisplayLength(int length) {
		mMaxDisplayLength = Math.min(length, TEXT_CAPACITY);
		setText(mValue);
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (pSceneTouchEvent.isActionDown()) {
			setCurrentTileIndex(1);
		} else if (pSceneTouchEvent.isActionUp()) {
			setCurrentTileIndex(0);
			// The dialog opens on release, after the pressed frame has been put back.
			showInputDialog();
		}
		return true;
	}

	private void showInputDialog() {
		// Android dialogs must be built on the UI thread, while this is reached from the engine's
		// touch handling.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(mTitle);
				builder.setMessage(mMessage);
				final EditText editText = new EditText(mContext);
				// Seeded with the full kept value, not the masked or shortened display.
				editText.setText(mValue);
				if (mIsPassword)
					editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				builder.setView(editText);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setText(editText.getText().toString());
					}
				});
				// A null listener means Cancel only closes the dialog and leaves the value as it
				// was.
				builder.setNegativeButton("Cancel", null);
				builder.show();
			}
		});
	}
}
