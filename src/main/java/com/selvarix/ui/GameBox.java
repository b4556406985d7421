package com.selvarix.ui;

import com.selvarix.wordcraft2.WordCraft;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;

/**
 * One game on the dashboard: the opponent, the last turn and its time, and an icon when chat
 * messages wait. It shows as pressed while touched; onClicked opens the game.
 */
public class GameBox extends AnimatedSprite implements Comparable<GameBox> {

	public boolean mPendingDelete = false;

	private final int mGameId;
	private int mTurnTime;
	private final Text mUsernameText;
	private final Text mTurnText;
	private final Text mTimeText;
	private final Sprite mChatIcon;

	public GameBox(float pX, float pY, String username, String lastTurnStr, int turnTime, int gameId, int chatMessageCount) {
		super(pX, pY, WordCraft.mTextureHelper.getTiledTexture("ui-gameBox"), WordCraft.mThis.getVertexBufferObjectManager());
		mGameId = gameId;
		mUsernameText = new Text(15, 8, WordCraft.mChatFont, "", 64, WordCraft.mThis.getVertexBufferObjectManager());
		attachChild(mUsernameText);
		mTurnText = new Text(15, 45, WordCraft.mGameBoxSmallFont, "", 128, WordCraft.mThis.getVertexBufferObjectManager());
		attachChild(mTurnText);
		mTimeText = new Text(0, 8, WordCraft.mGameBoxSmallFont, "", 16, WordCraft.mThis.getVertexBufferObjectManager());
		attachChild(mTimeText);
		mChatIcon = new Sprite(getWidth() - 45, 45, WordCraft.mTextureHelper.getTexture("ui-gameBox-chat"), WordCraft.mThis.getVertexBufferObjectManager());
		attachChild(mChatIcon);

		setUsername(username);
		setTurnString(lastTurnStr);
		setTime(turnTime);
		setChatMessageIcon(chatMessageCount);
	}

	public void setUsername(String username) {
		mUsernameText.setText(username);
	}

	public void setTurnString(String lastTurnStr) {
		mTurnText.setText(lastTurnStr);
	}

	// turnTime is the last turn's time in seconds since 1970, shown as how long ago it was
	public void setTime(int turnTime) {
		mTurnTime = turnTime;
		long ago = Math.max(0, System.currentTimeMillis() / 1000 - turnTime);
		String time;
		if (ago < 3600)
			time = ago / 60 + "m ago";
		else if (ago < 86400)
			time = ago / 3600 + "h ago";
		else
			time = ago / 86400 + "d ago";
		mTimeText.setText(time);
		mTimeText.setPosition(getWidth() - mTimeText.getWidth() - 15, mTimeText.getY());
	}

	public void setChatMessageIcon(int chatMessageCount) {
		mChatIcon.setVisible(chatMessageCount > 0);
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (pSceneTouchEvent.isActionDown())
			setCurrentTileIndex(1);
		else if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel())
			setCurrentTileIndex(0);
		return true;
	}

	// opens the game: the board of this game, then the scene once its state arrives
	public void onClicked() {
		if (WordCraft.mGame.isLoading)
			return;
		WordCraft.mGame.isLoading = true;
		WordCraft.mGame.setGameId(mGameId);
		WordCraft.mGame.reset();
		WordCraft.mGame.requestGameState(true);
	}

	// the latest turn first
	@Override
	public int compareTo(GameBox other) {
		return other.mTurnTime < mTurnTime ? -1 : (other.mTurnTime == mTurnTime ? 0 : 1);
	}
}
