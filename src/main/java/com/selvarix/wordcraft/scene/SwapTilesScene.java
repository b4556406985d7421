/*
 * Shows an overlay where the player marks rack tiles to swap. Each rack slot that holds a tile
 * gets a scaled, faded sprite, and a touch-up on a sprite toggles its selection between alpha 1
 * and 0.6. OK joins the selected tile ids with "|" and posts them with the game id to "game/swap",
 * disabling the play button until the reply. Cancel, or OK with nothing selected, just hides the
 * scene.
 */
package com.selvarix.wordcraft.scene;

import com.selvarix.util.WSNet;
import com.selvarix.wordcraft2.Tile;
import com.selvarix.wordcraft2.WordCraft;

import java.util.ArrayList;

import org.andengine.entity.scene.CameraScene;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SwapTilesScene extends CameraScene implements
		ButtonSprite.OnClickListener, Scene.IOnAreaTouchListener {

	/**
	 * Links a rack tile to its sprite and its selection state. It is stored as the sprite's user
	 * data so the touch handler can reach it.
	 */
	public class SwapTileData {
		public boolean selected;
		Tile refTile = null;
		AnimatedSprite sprite = null;
	}

	private final Sprite swapTilesBg;
	ButtonSprite cancelButton, okButton;

	/**
	 * Indexed by rack slot, so the rack must hold at most 7 slots. Empty slots stay null.
	 */
	private final SwapTileData [] swapTiles = new SwapTileData[7];

	public SwapTilesScene() {
		super(WordCraft.mZoomCamera);
		setTouchAreaBindingOnActionDownEnabled(true);
		setBackgroundEnabled(false);
		// ButtonSprites consume their own touches, so this listener is only reached for the tile
		// sprites, which lets onAreaTouched cast to AnimatedSprite.
		setOnAreaTouchListener(this);

		swapTilesBg = new Sprite(WordCraft.CAMERA_WIDTH / 2 - 230, 450,
				WordCraft.mTextureHelper.getTexture("ui-swapTiles"),
				WordCraft.mThis.getVertexBufferObjectManager());
		attachChild(swapTilesBg);

		cancelButton = new ButtonSprite(170, 112,
				WordCraft.mTextureHelper
						.getTiledTexture("ui-cancelButton-small"),
				WordCraft.mThis.getVertexBufferObjectManager(), this);

		registerTouchArea(cancelButton);
		swapTilesBg.attachChild(cancelButton);

		okButton = new ButtonSprite(320, 112,
				WordCraft.mTextureHelper.getTiledTexture("ui-okButton-small"),
				WordCraft.mThis.getVertexBufferObjectManager(), this);
		registerTouchArea(okButton);
		swapTilesBg.attachChild(okButton);

		initTiles();
	}

	public void initTiles() {
		for (int x = 0; x < WordCraft.tileManager.getMyRackTiles().length; x++) {
			Tile tile = WordCraft.tileManager.getMyRackTiles()[x];
			if (tile != null) {

				// TODO: replace with custom sprite that updates letter maybe
				AnimatedSprite swapTile = new AnimatedSprite(x * 62 - 12, 13,
						tile.getTiledTextureRegion(),
						WordCraft.mThis.getVertexBufferObjectManager());

				// The frame shown is the lowercase letter's position in tileArray.
				int idx = WordCraft.tileArray.indexOf(tile.mLetter.toLowerCase());
				swapTile.setCurrentTileIndex(idx);

				swapTile.setScale(0.6f);
				swapTile.setAlpha(0.6f);
				swapTilesBg.attachChild(swapTile);
				registerTouchArea(swapTile);

				SwapTileData swapTileData = new SwapTileData();
				swapTileData.refTile = tile;
				swapTileData.sprite = swapTile;
				swapTileData.selected = false;

				swapTile.setUserData(swapTileData);
				
				swapTiles[x] = swapTileData;

			}
		}
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {

		boolean handled = true;

		// Only ACTION_UP toggles, so one tap flips the selection once. Down and move events return
		// false.
		if (pSceneTouchEvent.isActionUp()) {
			AnimatedSprite touchedSprite = ((AnimatedSprite) pTouchArea);

			SwapTileData swapTileData = (SwapTileData) touchedSprite
					.getUserData();
			swapTileData.selected = !swapTileData.selected;

			if (swapTileData.selected) {
				touchedSprite.setAlpha(1);
			}
			else {
				touchedSprite.setAlpha(0.6f);
			}

		}
		else {
			handled = false;
		}

		return handled;
	}

	@Override
	public void onClick(final ButtonSprite pButtonSprite,
			final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		if (pButtonSprite == cancelButton) {
			WordCraft.mThis.hideChildScene();
		}
		else if (pButtonSprite == okButton) {
			
			String swapTileStr = "";
			// Selected ids are joined in rack order; for example, slots holding ids 12 and 40 give
			// "12|40".
			for (int x = 0; x < swapTiles.length; x++) {
				SwapTileData swapTile = swapTiles[x];
				if (swapTile != null && swapTile.selected) {
					if (swapTileStr.length() > 0) {
						swapTileStr += "|";
					}
					swapTileStr += swapTile.refTile.getId();
				}
			}
			
			// With nothing selected, no request is sent and the overlay just closes.
			if (swapTileStr.length() == 0) {
				// dont send since we arent swapping any
				WordCraft.mThis.hideChildScene();
				return;
			}
			
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("gameId", String
					.valueOf(WordCraft.mGame.getGameId())));
			params.add(new BasicNameValuePair("swapTileStr", swapTileStr));

			// Toggle play button off so we dont submit twice!
			WordCraft.mGameScene.togglePlayButton(false);

			WSNet net = new WSNet() {
				@Override
				public void onDataRecieved(JSONObject js) {
					try {
						String status = js.getString("status");
						WordCraft.statusMessage(status);

						// On a reply, it shows the server's status, records the turn and asks for
						// fresh game state.
						WordCraft.mGame.onTurnPlayed();
						WordCraft.mGame.requestGameState(false);
					} catch (Exception e) {
						WordCraft.errorMessage("Error communicating with server");
					}

				}

				@Override
				public final void onRequestFinished(boolean succesfull) {
					// On failure, the play button is turned back on only if it is still this
					// player's turn.
					if (!succesfull) {

						if (WordCraft.mGame.isMyTurn())
							WordCraft.mGameScene.togglePlayButton(true);
						else
							WordCraft.mGameScene.togglePlayButton(false);
					}

				}
			};
			net.request(params, "game/swap", true);

			// The overlay closes right after the request is sent, without waiting for the reply.
			WordCraft.mThis.hideChildScene();
		}

	}

}
