package com.selvarix.ui;

import com.selvarix.wordcraft2.WordCraft;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.text.Text;
import org.andengine.util.HorizontalAlign;

/**
 * One chat message: my messages sit to the right in blue, the opponent's to the left in grey;
 * the box grows with its text.
 */
public class ChatBox extends Rectangle {

	private static final float INDENT = 40;

	public ChatBox(float pX, float pY, float width, float height, String name, String message, boolean isMyMessage) {
		super(isMyMessage ? pX + INDENT : pX, pY, width - INDENT, height, WordCraft.mThis.getVertexBufferObjectManager());
		Text nameText = new Text(10, 5, WordCraft.mChatFont, name + ":", WordCraft.mThis.getVertexBufferObjectManager());
		attachChild(nameText);
		Text messageText = new Text(10, 35, WordCraft.mChatFont, message, new Text.TextOptions(Text.TextOptions.AutoWrap.WORDS, width - INDENT - 20, 0,
				HorizontalAlign.LEFT), WordCraft.mThis.getVertexBufferObjectManager());
		attachChild(messageText);
		mHeight = Math.max(height, messageText.getY() + messageText.getHeight() + 10);
		if (isMyMessage)
			setColor(0.75f, 0.85f, 1f);
		else
			setColor(0.9f, 0.9f, 0.9f);
	}
}
