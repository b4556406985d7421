/*
 * Keeps the client-side state of one game and exchanges it with the server endpoints "game/pass",
 * "game/play", "game/state" and "game/placeMines", each through an anonymous or inner WSNet
 * subclass. A successful play or pass calls onTurnPlayed and then requestGameState, whose
 * RequestGameNet response rebuilds the flags, board tiles, rack, scores, names and turn flag, and
 * may schedule an ad. All of them act through the static WordCraft objects (tileManager,
 * mGameScene, mThis) rather than owning any display. setGameId has to run before any request,
 * because gameId starts at -1 and every request sends it.
 */
package com.selvarix.wordcraft2;

import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.selvarix.util.WSNet;

import java.util.ArrayList;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.math.MathUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Game {
	public int myScore = 0;
	public int opponentScore = 0;
	public String myName;
	public String opponentName;
	public Board mBoard;
	/**
	 * Changed only through setMyTurn, which also toggles the play and show-mines buttons; the
	 * failure callbacks read it to decide whether to re-enable a button.
	 */
	private boolean mIsMyTurn = false;
	/**
	 * Stays -1 until setGameId; a state response carrying any other id is ignored by
	 * RequestGameNet.
	 */
	private int gameId = -1;
	/**
	 * Sent with every state request, set back to -1 by setGameId and replaced by the server's
	 * value on each full update; below 1 on our turn it brings up the first-turn hint.
	 */
	public int turnNumber = -1;
	private int minesPlaced;
	public SpecialManager specialManager = new SpecialManager();
	public boolean isLoading = false;
	/**
	 * Both ad settings are static and are overwritten by the "an" and "af" fields of every applied
	 * state update.
	 */
	public static int adNetwork = 1;
	/**
	 * Compared with a random draw of 0 to 99 using <=, so 30 passes for 31 of the 100 draws and
	 * 100 or more always passes.
	 */
	public static int adFrequency = 100;
	/**
	 * Armed by onTurnPlayed and cleared after each applied state update, so a played turn allows
	 * at most one ad check.
	 */
	protected boolean canShowAd;
	public TimerHandler adTimer;
	/**
	 * Set once a full state update has been applied without an exception.
	 */
	protected boolean isLoaded = false;
	public Game()
	{
		this.mBoard = new Board();
	}
	/**
	 * Stores the server's mines-placed count and pushes it to the rack display straight away.
	 */
	public void SetMinesPlaced(int minesPlaced)
	{
		this.minesPlaced = minesPlaced;
		UpdateRackMines();
	}
	public void UpdateRackMines()
	{
		WordCraft.tileManager.setRackMines(this.minesPlaced);
	}
	public void clearTilesButton() {
		WordCraft.tileManager.recallTiles(false);
	}

	public int getGameId() {
		return gameId;
	}

	public boolean isMyTurn() {
		return mIsMyTurn;
	}

	/**
	 * The play button is disabled before sending so the pass can't be sent twice; on success the
	 * turn is counted and the state is re-fetched.
	 */
	public void passTurn() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("gameId", getGameId() + ""));
		WordCraft.mGameScene.togglePlayButton(false);
		
		new WSNet() {
			@Override
			public void onDataRecieved(JSONObject js) {
				try {
					final String status = js.getString("status");
					WordCraft.statusMessage(status);
					onTurnPlayed();
					requestGameState(false);
				} catch (Exception e) {
					Log.e("Error", "" + e);
				}
			}

			@Override
			public final void onRequestFinished(boolean succesfull) {
				// On failure the button is re-enabled only if it is still our turn, as after a play.
				if (!succesfull) WordCraft.mGameScene.togglePlayButton(isMyTurn());
			}
		}.request(params, "game/pass", true);
	}

	/**
	 * Checks the placement locally first, so an invalid placement never reaches the server and
	 * leaves the play button as it was.
	 */
	public void playTiles() {
		boolean areTilesValid = mBoard.validateTiles();
		if (!areTilesValid) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					Toast.makeText(WordCraft.mThis, "Invalid tile placement. Tiles must be in the same row and connected to the same word.",
							Toast.LENGTH_SHORT).show();
				}
			};
			// runOnUiThread makes the toast show from the UI thread whichever thread called
			// playTiles.
			WordCraft.mThis.runOnUiThread(runnable);
		} else {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("gameId", getGameId() + ""));
			// getTileString(false) gives the placed letters; playMines asks for the mines with
			// true.
			params.add(new BasicNameValuePair("tiles", mBoard.getTileString(false)));
			WordCraft.mGameScene.togglePlayButton(false);
			
			new WSNet() {
				@Override
				public void onDataRecieved(JSONObject js) {
					try {
						final String status = js.getString("status");
						WordCraft.statusMessage(status);
						// Only the presence of the "hitMine" key matters here, not its value.
						if(js.has("hitMine"))
						{
							WordCraft.mThis.hitMineSound.play();
						}
						else{
					
						WordCraft.mThis.playSound(WordCraft.mThis.playWordSound);
						}
						
						onTurnPlayed();
						requestGameState(false);
					} catch (Exception e) {
						Log.e("Error", "" + e);
					}
				}

				@Override
				public final void onRequestFinished(boolean succesfull) {
					// On failure the button comes back only when it is still our turn.
					if (!succesfull) {
						if(isMyTurn()) {
							WordCraft.mGameScene.togglePlayButton(true);
						}
						else
						{
							WordCraft.mGameScene.togglePlayButton(false);
						}
					}
				}
			}.request(params, "game/play", true);
		}
	}

	/**
	 * The current turnNumber goes along with the game id; a response containing "noUpdate" leaves
	 * all local state untouched.
	 */
	public void requestGameState(boolean displayScene) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("gameId", getGameId() + ""));
		params.add(new BasicNameValuePair("turnNumber", turnNumber + ""));
		new RequestGameNet(displayScene).request(params, "game/state", true, displayScene);
	}
	public void onTurnPlayed()
	{
		// Arms the ad check and increments the persisted "turnsPlayed" counter; going from 6 to 7
		// is the first value that meets the "> 6" condition in shouldShowAd.
		this.canShowAd=true;
		
		int turnsPlayed =  WordCraft.mThis.sharedPreferences.getInt("turnsPlayed",0);
		final SharedPreferences.Editor editor = WordCraft.mThis.sharedPreferences.edit();
		editor.putInt("turnsPlayed",turnsPlayed+1);
		editor.commit();
	}
	/**
	 * All three must hold: the "adsDiasbled" preference is unset or false, the random draw is at
	 * most adFrequency, and more than six turns have been recorded.
	 */
	protected boolean shouldShowAd() {
		return !WordCraft.mThis.sharedPreferences.getBoolean("adsDiasbled", false)
		&& (MathUtils.RANDOM.nextInt(100) <= adFrequency)
		&& WordCraft.mThis.sharedPreferences.getInt("turnsPlayed",0) > 6;
	}
	/**
	 * Applies one "game/state" response; the constructor refreshes the mine-count display before
	 * the request is sent.
	 */
	private final class RequestGameNet extends WSNet {
		private final boolean displayScene;

		private RequestGameNet(boolean displayScene) {
			this.displayScene = displayScene;
			WordCraft.mGameScene.updateMineCount();
		}

		@Override
		public void onDataRecieved(JSONObject js) {
			try {
				// A "noUpdate" reply skips every step below, including the reset of canShowAd.
				if (!js.has("noUpdate")) {
					int gameId = js.getInt("gameId");
					if (gameId != getGameId()) {
						return; // don't bother updating if the gameId isn't right
					}
					if(js.has("lastTurnStr")){
						String lastTurnStr = js.getString("lastTurnStr");
						WordCraft.statusMessage(lastTurnStr);
					}
					adNetwork = js.getInt("an");
					adFrequency = js.getInt("af");
					turnNumber = js.getInt("turnNumber");
					setMyTurn(js.getBoolean("isMyTurn"));
					if(turnNumber<1&&isMyTurn()){WordCraft.mGameScene.showFirstTurnHint();}
					else{WordCraft.mGameScene.hideFirstTurnHint();}
					int myScore = js.getInt("myScore");
					String myName = js.getString("myPlayerName");
					String opponentName = js.getString("opponentPlayerName");
					int opponentScore = js.getInt("opponentScore");
					
					// "tilesRemaining" arrives as a string; a non-numeric value throws, and the
					// catch at the end abandons the remaining steps.
					WordCraft.mGameScene.setTilesLeft(Integer.parseInt(js.getString("tilesRemaining")));
					WordCraft.mineCount = js.getInt("mineCount");
					WordCraft.mGameScene.updateMineCount();
					int newTurnCount = js.getInt("turnCount");
					setMyName(myName);
					setOpponentName(opponentName);
					Game.this.setMyScore(myScore);
					setOpponentScore(opponentScore);
					if(js.getInt("chatMessageCt")>0)
					{
						WordCraft.mGameScene.chatButton.setVisible(true);
					}
					else{WordCraft.mGameScene.chatButton.setVisible(false);}
					
					// Flags are cleared and rebuilt from the response, so a flag the server no
					// longer reports disappears.
					mBoard.clearMines();
					mBoard.clearFlags();
					if (js.has("flags")) {
						final JSONArray flags = js.getJSONArray("flags");
						for (int i = 0; i < flags.length(); i++) {
							final JSONObject flagInfo = new JSONObject(flags.getString(i));
							final int xPos = flagInfo.getInt("xPos");
							final int yPos = flagInfo.getInt("yPos");
							mBoard.addFlag(xPos, yPos);
						}
					}

					final JSONArray boardTiles = js.getJSONArray("boardTiles");
					for (int i = 0; i < boardTiles.length(); i++) {
						// Each array element is read as a string and parsed again as its own JSON
						// object.
						final JSONObject boardTileInfo = new JSONObject(boardTiles.getString(i));
						final String letter = boardTileInfo.getString("letter");
						final String blankLetter = boardTileInfo.getString("bl");
						final int xPos = boardTileInfo.getInt("xPos");
						final int yPos = boardTileInfo.getInt("yPos");
						final int isFresh = boardTileInfo.getInt("fresh");
						final int hitMine = boardTileInfo.getInt("hitMine");
						final int height = boardTileInfo.getInt("height");
						final boolean isSpecial = boardTileInfo.getBoolean("isSpecial");
						final boolean isCracked = boardTileInfo.getBoolean("cracked");
						
						// A tile already at the same position and height is removed first, so the
						// server's letter, special and cracked values replace it rather than
						// stacking on it.
						Tile tile = WordCraft.tileManager.getTileByPosition(xPos, yPos, height);
						if (tile != null) {
							WordCraft.tileManager.removeTile(tile);
						}
						tile = WordCraft.tileManager.addBoardTile(xPos, yPos, letter,blankLetter, height, 0, false, isSpecial,isCracked);
						if (isFresh == 1) {
							// Tiles marked fresh get a light blue tint; all others are reset to
							// white so last turn's tint goes away.
							tile.setColor(0.8f, 0.8f, 1, 1);
						} else {
							tile.setColor(1, 1, 1, 1);
						}
						if (hitMine == 1) {
							final long animationSpeed = 80;
							TiledTextureRegion explosionTexture = WordCraft.mTextureHelper.getTiledTexture("board-explosion");
							final AnimatedSprite explosion = new AnimatedSprite(tile.getX(), tile.getY(), explosionTexture, WordCraft.mThis.getVertexBufferObjectManager());
							// Drawn two levels above the tile's height so the explosion covers the
							// tile.
							explosion.setZIndex(height+2);
							explosion.animate(new long[] { animationSpeed, animationSpeed, animationSpeed, animationSpeed, animationSpeed, animationSpeed,
									animationSpeed, animationSpeed, animationSpeed, animationSpeed }, 0, 9, true);
							WordCraft.mGameScene.attachChild(explosion);
							// remove the explosion once its animation has run
							TimerHandler t = new TimerHandler(((animationSpeed + 1) * 10 / 1000f), false, new ITimerCallback() {
								public void onTimePassed(final TimerHandler pTimerHandler) {
									explosion.detachSelf();
								}
							});
							WordCraft.mThis.getEngine().registerUpdateHandler(t);
						}
					}
					WordCraft.tileManager.markPendingDelete(); // mark all existing tiles for deletion
					// update the users rack
					JSONArray myTiles = js.getJSONArray("myTiles");
					for (int i = 0; i < myTiles.length(); i++) {
						final JSONObject tileInfo = new JSONObject(myTiles.getString(i));
						final int tileId = tileInfo.getInt("id");
						Tile tile = WordCraft.tileManager.getTileById(tileId);
						if (tile != null) {
							// tile already exists, don't delete it
							tile.pendingDelete = false;
						}
					}
					// remove all tiles still marked for delete
					WordCraft.tileManager.deletePending();
					// The rack mine count is pushed only after the stale rack tiles have been
					// deleted.
					SetMinesPlaced(js.getInt("minesPlaced"));

					// now we know the id's of the tiles in the rack, display the rest
					for (int i = 0; i < myTiles.length(); i++) {
						final JSONObject tileInfo = new JSONObject(myTiles.getString(i));
						final String letter = tileInfo.getString("letter");
						final int id = tileInfo.getInt("id");
						final boolean isSpecial = tileInfo.getBoolean("isSpecial");
						Tile existingTile = WordCraft.tileManager.getTileById(id);
						// Only ids not already on the rack are added, so kept tiles stay where
						// they are and a repeated id is added once.
						if (existingTile == null) {
							WordCraft.tileManager.addRackTile(-1, letter, id, isSpecial);
						}
					}

					isLoaded = true;
					
					// The mine hint appears only on our turn when the server's turn count is 3 or
					// 4.
					if(isMyTurn()&&(newTurnCount==3||newTurnCount==4)){WordCraft.mGameScene.showMineHint();}
					if (displayScene) {
						WordCraft.tileManager.hideTiles(false);
						WordCraft.mThis.setScene(WordCraft.mGameScene);
						WordCraft.mGameScene.toggleMineUi(false);
						// The default of -1 makes the first tip requested index 0; when GetTip
						// returns null no tip is shown.
						int lastTipShown = WordCraft.mThis.sharedPreferences.getInt("lastTipShown", -1);
						Tip t = Tip.GetTip(lastTipShown + 1);
						if (t != null) {
							WordCraft.mGameScene.showTip(t);
						}
					}
					// The 0.7 s timer rechecks at firing time that the game scene is still shown;
					// an adNetwork value other than 1 or 2 requests no ad.
					if (canShowAd && shouldShowAd()) {
						// wait for tiles to finish falling before displaying ad
						adTimer = new TimerHandler(.7f, false, new ITimerCallback() {
							public void onTimePassed(final TimerHandler pTimerHandler) {
								if (WordCraft.mScene == WordCraft.mGameScene) {
									if (adNetwork == 1) {
										WordCraft.adScene.requestAd();
									} else if (adNetwork == 2) {
										WordCraft.adScene_mobClix.requestAd();
									}
								}
							}
						});
						WordCraft.mThis.getEngine().registerUpdateHandler(adTimer);
					}
					// Cleared whether or not an ad was requested, so the next ad chance needs
					// another played turn.
					canShowAd = false;
				}
			} catch (Exception e) {
				Log.e("JSON error", "" + e);
			}
		}

		@Override
		public final void onRequestFinished(boolean succesfull) {
			// Runs after every request; the loading dialog is hidden only for requests that were
			// opened with displayScene.
			isLoading = false;
			if (displayScene)
				WordCraft.mThis.hideLoadingDialog();
			if(!succesfull)
			{
				if(isMyTurn())
				{
					WordCraft.mGameScene.togglePlayButton(true);
				}
				else
				{
					WordCraft.mGameScene.togglePlayButton(false);
				}
			}
		}
	}
	/**
	 * Clears all tiles, unsets the camera location and drops the real-time check timer and word
	 * indicators of WordCraft.mGame's board.
	 */
	public void reset() {
		// clear the board of all tiles
		WordCraft.tileManager.clearAllTiles();
		WordCraft.mGameScene.cameraLocation.isSet = false;
		WordCraft.mGameScene.unregisterUpdateHandler(WordCraft.mGame.mBoard.realtimeCheckTimer);
		WordCraft.mGame.mBoard.clearWordIndicators();
	}
	/**
	 * turnNumber goes back to -1 so no turn from the previous game is sent with the next state
	 * request.
	 */
	public void setGameId(int gameId) {
		this.gameId = gameId;
		this.turnNumber = -1;
		mBoard.buildBoard(gameId);
	}

	public void setMyName(String myName) {
		this.myName = myName;
		WordCraft.mGameScene.updateScores();
	}

	private void setMyScore(int myScore) {
		this.myScore = myScore;
		WordCraft.mGameScene.updateScores();
	}

	public void setMyTurn(boolean mIsMyTurn) {
		this.mIsMyTurn = mIsMyTurn;
		WordCraft.mGameScene.togglePlayButton(mIsMyTurn);
		WordCraft.mGameScene.toggleShowMinesButton(mIsMyTurn);
	}

	public void setOpponentName(String opponentName) {
		this.opponentName = opponentName;
		WordCraft.mGameScene.updateScores();
	}

	private void setOpponentScore(int opponentScore) {
		this.opponentScore = opponentScore;
		WordCraft.mGameScene.updateScores();
	}

	public void shuffleTiles() {
		WordCraft.tileManager.shuffleRack();
	}
	/**
	 * Recalls the placed mine tiles (recallTiles(true)) and closes the mine UI without contacting
	 * the server.
	 */
	public void cancelMines()
	{
		WordCraft.tileManager.recallTiles(true);
		WordCraft.mGameScene.toggleMineUi(false);
	}
	/**
	 * An empty mine string returns before the button is disabled or a request is made.
	 */
	public void playMines() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("gameId", getGameId() + ""));
		String mines = mBoard.getTileString(true);
		if (mines.length() == 0) {
			return;
		};
		params.add(new BasicNameValuePair("mines", mines));
		WordCraft.mGameScene.togglePlayMinesButton(false);
		new WSNet() {
			@Override
			public void onDataRecieved(JSONObject js) {
				try {
					WordCraft.mineCount = js.getInt("mineCount");
					WordCraft.mGameScene.updateMineCount();
					WordCraft.tileManager.removeBoardMineTiles();
					SetMinesPlaced( js.getInt("minesPlaced"));
					final String status = js.getString("status");
					WordCraft.statusMessage(status);
					// New flags are added to the ones already on the board; unlike the state
					// update, nothing is cleared first.
					final JSONArray flags = js.getJSONArray("newFlags");
					for (int i = 0; i < flags.length(); i++) {
						final JSONObject flagInfo = new JSONObject(flags.getString(i));
						final int xPos = flagInfo.getInt("xPos");
						final int yPos = flagInfo.getInt("yPos");
						mBoard.addFlag(xPos, yPos);
					}
					WordCraft.mGameScene.toggleMineUi(false);
				} catch (Exception e) {
					Log.e("Error", "" + e);
				}
			}

			@Override
			public final void onRequestFinished(boolean succesfull) {
				if (!succesfull)
				{
					if(isMyTurn()){WordCraft.mGameScene.togglePlayMinesButton(true);}
					else{WordCraft.mGameScene.togglePlayMinesButton(false);}
				}
			}
		}.request(params, "game/placeMines", true);
	}
}
