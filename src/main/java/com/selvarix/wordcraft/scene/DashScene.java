/*
 * Shows the player's dashboard of word games in three scrolling stacks: games waiting on the
 * player, games waiting on opponents, and finished games. When the scene is set, and then on a
 * 15-second timer, requestGames asks the server for the game list. It then merges the result into
 * the stacks through addGameBox, using a mark-and-sweep pass on mPendingDelete to drop games the
 * server no longer lists. The three stacks are chained through onReflow, so laying out the first
 * stack moves the labels and stacks below it and finally resizes the camera bounds. The same
 * request also pops up dialogs for new game invites, and the buttons and options menu lead to
 * other scenes, logout and friend requests.
 */
package com.selvarix.wordcraft.scene;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.selvarix.ui.GameBox;
import com.selvarix.util.ContainerStack;
import com.selvarix.util.WSNet;
import com.selvarix.wordcraft2.Preferences;
import com.selvarix.wordcraft2.R;
import com.selvarix.wordcraft2.WordCraft;
import com.tapjoy.TapjoyConnect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.SmoothScrollDetector;
import org.andengine.opengl.util.GLState;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DashScene extends WordCraftScene implements ButtonSprite.OnClickListener, Scene.IOnSceneTouchListener {
	
	/**
	 * When false, every successful game-list response calls setNotification on the activity.
	 */
	public boolean C2DM_Registed;
	/**
	 * Camera-space y of the last ACTION_DOWN, compared against ACTION_MOVE positions to tell a
	 * drag from a tap.
	 */
	private float downY;
	/**
	 * Set on each touch down and cleared once the finger moves more than 23 units vertically, so a
	 * scroll that ends on a game box does not open it.
	 */
	private boolean allowClick;
	
	/**
	 * Union of the three group lists below, used to flag every box before a refresh and to reset
	 * all tile indices when a touch ends.
	 */
	private final ArrayList<GameBox> gameBoxes = new ArrayList<GameBox>();
	private final ArrayList<GameBox> myGameBoxes = new ArrayList<GameBox>();
	private final ArrayList<GameBox> opponentGameBoxes = new ArrayList<GameBox>();
	private final ArrayList<GameBox> finishedGameBoxes = new ArrayList<GameBox>();
	
	/**
	 * Top y of the my-games stack; the other labels and stacks are placed below it by the onReflow
	 * chain.
	 */
	private final int gameBoxStart = 322;
	private final ButtonSprite newGameButton;
	private final SmoothScrollDetector mScrollDetector;
	/**
	 * Seconds between game-list polls, as AndEngine timer handlers count in seconds.
	 */
	private static final int pollTimerDelay = 15;
	private Text mFlagsRemainingText;
	private ButtonSprite iapButton, dashMenuButton, helpButton;
	private final Sprite opponentLabel;
	private final Sprite finishedLabel;
	private final ContainerStack<GameBox> finishedGameStack;
	private final ContainerStack<GameBox> opponentGameStack;
	private final ContainerStack<GameBox> myGameStack;
	private final TimerHandler updatePollTimer;
	
	/**
	 * Invite ids already shown to the player, keyed to the inviter's name; an id recorded here
	 * never raises a second dialog while this scene object lives.
	 */
	private final Map<Integer, String> inviteArray = new HashMap<Integer, String>();
	
	@SuppressWarnings("deprecation")
	public DashScene() {
		setOnSceneTouchListener(this);

		Sprite background = new Sprite(0, 0, WordCraft.mTextureHelper.getTexture("ui-background-dash"), WordCraft.mThis.getVertexBufferObjectManager()) {
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				// Dithering is switched on before the background is drawn, which softens banding
				// in its gradients.
				pGLState.enableDither();
			}
		};
		attachChild(background);
		
		// Binding on ACTION_DOWN sends the later move and up events of a touch to the area that
		// received the down, and front-to-back traversal lets the topmost area get the touch
		// first.
		setTouchAreaBindingOnActionDownEnabled(true);
		setOnAreaTouchTraversalFrontToBack();

		// The scroll detector reports to this scene, which is also the scene touch listener, so
		// the dashboard can be scrolled with the zoom camera.
		mScrollDetector = new SmoothScrollDetector(WordCraft.mZoomCamera, this);
		
		newGameButton = new ButtonSprite(8, 208, WordCraft.mTextureHelper.getTiledTexture("ui-newGameButton"), WordCraft.mThis.getVertexBufferObjectManager(), this);
		registerTouchArea(newGameButton);
		attachChild(newGameButton);

		iapButton = new ButtonSprite(173, 208, WordCraft.mTextureHelper.getTiledTexture("ui-storeButton"), WordCraft.mThis.getVertexBufferObjectManager(), this);
		registerTouchArea(iapButton);
		attachChild(iapButton);
		
		dashMenuButton = new ButtonSprite(5, 0, WordCraft.mTextureHelper.getTiledTexture("ui-dashMenuButton"), WordCraft.mThis.getVertexBufferObjectManager(), this);
		registerTouchArea(dashMenuButton);
		attachChild(dashMenuButton);

		helpButton = new ButtonSprite(400, 0, WordCraft.mTextureHelper.getTiledTexture("ui-helpButton"), WordCraft.mThis.getVertexBufferObjectManager(), this);
		registerTouchArea(helpButton);
		attachChild(helpButton);

		mFlagsRemainingText = new Text(390, 215, WordCraft.mSmallFlagFont, "142 Flags", 32, WordCraft.mThis.getVertexBufferObjectManager());
		attachChild(mFlagsRemainingText);
		
		// Replaces the placeholder text at once with the real count and centres it.
		updateMineCount();
		
		Sprite myLabel = new Sprite(0, 263, WordCraft.mTextureHelper.getTexture("ui-label-myGames"), WordCraft.mThis.getVertexBufferObjectManager());
		attachChild(myLabel);
		
		opponentLabel = new Sprite(0, 0, WordCraft.mTextureHelper.getTexture("ui-label-opponentGames"), WordCraft.mThis.getVertexBufferObjectManager());
		attachChild(opponentLabel);
		
		finishedLabel = new Sprite(0, 0, WordCraft.mTextureHelper.getTexture("ui-label-finishedGames"), WordCraft.mThis.getVertexBufferObjectManager());
		attachChild(finishedLabel);

		// This is the last stack in the chain, so its reflow only recomputes camera bounds, which
		// depend on where this stack ends.
		finishedGameStack = new ContainerStack<GameBox> (5, finishedLabel.getY() + finishedLabel.getHeight() + 10, 7) {
			@Override
			public void onReflow() {
				setCameraBounds();
			}
		};
		attachChild(finishedGameStack);
		
		opponentGameStack = new ContainerStack<GameBox> (5, opponentLabel.getY() + opponentLabel.getHeight() + 10, 7) {
			@Override
			public void onReflow() {
				// Moves the finished label 10 units under this stack and the finished stack 10
				// units under that label, then runs the finished stack's hook so the camera bounds
				// follow.
				finishedLabel.setPosition(0, getY() + getHeight() + 10);
				finishedGameStack.setPosition(5, finishedLabel.getY() + finishedLabel.getHeight() + 10);
				finishedGameStack.onReflow();
			}
		};
		attachChild(opponentGameStack);
		
		myGameStack = new ContainerStack<GameBox> (5, gameBoxStart, 7) {
			@Override
			public void onReflow() {
				// Each stack pushes the next label and stack down by its own height plus 10 units,
				// so growth in one stack moves everything after it.
				opponentLabel.setPosition(0, getY() + getHeight() + 10);
				opponentGameStack.setPosition(5, opponentLabel.getY() + opponentLabel.getHeight() + 10);
				opponentGameStack.onReflow();
			}
		};
		attachChild(myGameStack);
		// One reflow here cascades through all three onReflow hooks and places every label and
		// stack.
		myGameStack.reflow();
			
		updatePollTimer = new TimerHandler(pollTimerDelay, true, new ITimerCallback()
		{
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler)
			{
				requestGames();
			}
		});
		// Marked single-fire so that each expiry runs one poll; onResume and the server callbacks
		// call trigger to force an early refresh.
		updatePollTimer.mSingleFire = true;
	}
	
	private void updateMineCount() {
		mFlagsRemainingText.setText(WordCraft.mineCount + " Mines");
		// Centres the text on x = 420; for example a text 80 units wide starts at 380.
		mFlagsRemainingText.setPosition(420 - mFlagsRemainingText.getWidth()/2, mFlagsRemainingText.getY());
		// Also refreshes the mine display of the open game, but only when one is loaded with a
		// positive id.
		if(WordCraft.mGame != null && WordCraft.mGame.getGameId() > 0) WordCraft.mGame.UpdateRackMines();
	}

	@Override
	public void onBackButton() {
		// Back sends the whole task to the background instead of closing the dashboard.
		WordCraft.mThis.moveTaskToBack(true);
	}
	
	/**
	 * Inserts or updates one game row; state 1 means the player's turn, 0 the opponent's turn and
	 * 2 finished. Each call picks the matching list and stack.
	 */
	public void addGameBox(int state, String username, String lastTurnStr, int turnTime, int gameId, int chatMessageCount) {
		ArrayList<GameBox> gameBoxGroup = null;
		ContainerStack<GameBox> stack = null;
		if (state == 1) {
			gameBoxGroup = myGameBoxes;
			stack = myGameStack;
		} else if (state == 0) {
			gameBoxGroup = opponentGameBoxes;
			stack = opponentGameStack;
		} else if (state == 2) {
			gameBoxGroup = finishedGameBoxes;
			stack = finishedGameStack;
		}

		// Stacks are keyed by the game id as a string, so the same id is searched in all three
		// stacks to find where the game currently sits.
		GameBox existingMyBox = myGameStack.search(gameId + "");
		GameBox existingOpponentBox = opponentGameStack.search(gameId + "");
		GameBox existingFinishedBox = finishedGameStack.search(gameId + "");

		// When a game has changed category, its box is removed from the old stack, the group lists
		// and the touch areas, and the local is nulled so a fresh box gets built in the new stack.
		// For example, game 42 in my games that arrives with state 0 is removed here and recreated
		// in the opponent stack.
		if(existingMyBox != null && state != 1) {
			myGameStack.remove(existingMyBox);
			myGameBoxes.remove(existingMyBox);
			gameBoxes.remove(existingMyBox);
			unregisterTouchArea(existingMyBox);
			existingMyBox = null;
		} else if(existingOpponentBox != null && state != 0) {
			opponentGameStack.remove(existingOpponentBox);
			opponentGameBoxes.remove(existingOpponentBox);
			gameBoxes.remove(existingOpponentBox);
			unregisterTouchArea(existingOpponentBox);
			existingOpponentBox = null;
		} else if(existingFinishedBox != null && state != 2) {
			finishedGameStack.remove(existingFinishedBox);
			finishedGameBoxes.remove(existingFinishedBox);
			gameBoxes.remove(existingFinishedBox);
			unregisterTouchArea(existingFinishedBox);
			existingFinishedBox = null;
		}

		GameBox existingGameBox = null;
		if(existingMyBox != null) existingGameBox = existingMyBox;
		else if(existingOpponentBox != null) existingGameBox = existingOpponentBox;
		else if(existingFinishedBox != null) existingGameBox = existingFinishedBox;

		// A box that stayed in the same category is updated in place, and clearing mPendingDelete
		// keeps the sweep in requestGames from removing it.
		if(existingGameBox != null) {
			existingGameBox.setUsername(username);
			existingGameBox.setTurnString(lastTurnStr);
			existingGameBox.setTime(turnTime);
			existingGameBox.setChatMessageIcon(chatMessageCount);
			existingGameBox.mPendingDelete = false;
			// The stack is re-sorted by GameBox's natural ordering and reflowed, because the new
			// turn time or text can change the row order and height.
			Collections.sort(stack.children());
			stack.reflow();
		} else {
			// create new gamebox
			final GameBox gameBox = new GameBox(0, 0, username, lastTurnStr, turnTime, gameId, chatMessageCount) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
					boolean res;
					// The event is moved to camera coordinates for the same frame of reference as
					// onSceneTouchEvent.
					WordCraft.mZoomCamera.convertSceneToCameraSceneTouchEvent(pSceneTouchEvent);
					// A box opens only on ACTION_UP while allowClick still holds, that is, when
					// the finger has not dragged more than 23 units since touch down.
					if(pSceneTouchEvent.isActionUp() && allowClick) {
						onClicked();
						res = true;
					}
					else {
						// Returns the event to scene coordinates for the other touch handlers, and
						// returns false so the touch is not consumed.
						WordCraft.mZoomCamera.convertCameraSceneToSceneTouchEvent(pSceneTouchEvent);
						res = false;
					}
					return res;
				}
			};
			// The box must be registered as a touch area as well as added to the stack, or it
			// would draw but never receive touches.
			registerTouchArea(gameBox);

			stack.add(gameBox, gameId + "");
			gameBoxes.add(gameBox);
			gameBoxGroup.add(gameBox);
			Collections.sort(stack.children());
			stack.reflow();
		}
	}

	private void clearFinishedGames() {
		new WSNet() {
			@Override
			public void onDataRecieved(JSONObject js) {
				try {
					// After the server clears finished games, the poll is triggered at once so the
					// finished stack empties without waiting 15 seconds.
					updatePollTimer.trigger();
				} catch (Exception e) {
					WordCraft.errorMessage("Error communicating with server");
				}
			}
		}.request(null, "game/clearFinished", true, true);
	}
	
	/**
	 * Only empties the three bookkeeping lists; the stacks and touch areas are left as they are.
	 */
	public void clearGameBoxes() {
		opponentGameBoxes.clear();
		myGameBoxes.clear();
		gameBoxes.clear();
	}
	
	private void doLogout() {
		SharedPreferences.Editor editor = WordCraft.mThis.sharedPreferences.edit();
		// An empty session id is stored, and commit writes it synchronously before the login scene
		// is shown.
		editor.putString("sessionId", "");
		editor.commit();
		WordCraft.mThis.setScene(WordCraft.loginScene);
	}
	
	@Override
	public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (pButtonSprite == newGameButton) {
			WordCraft.mThis.setScene(WordCraft.newGameScene);
		} else if (pButtonSprite == dashMenuButton) {
			// The button click comes from the engine's touch handling, so the Android options menu
			// is opened through runOnUiThread.
			WordCraft.mThis.runOnUiThread(new Runnable() {
				public void run() {
					WordCraft.mThis.openOptionsMenu();
				}
			});
		} else if (pButtonSprite == iapButton) {
			WordCraft.mThis.setScene(WordCraft.iapScene);
		} else if (pButtonSprite == helpButton) {
			WordCraft.mThis.setScene(WordCraft.howToPlayScene);
		}
	}
	
	@Override
	public boolean onMenuClick(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.addfriend:
			showAddFriendDialog();
			break;
		case R.id.logout:
			doLogout();
			break;
		case R.id.clearfinished:
			clearFinishedGames();
			break;
		case R.id.prefs:
			Intent settingsActivity = new Intent(WordCraft.mThis, Preferences.class);
			WordCraft.mThis.startActivity(settingsActivity);
			break;
		default:
			break;
		}
		// Returns true for every item, unknown ids included, so the selection is always reported
		// as handled.
		return true;
	}

	public void onRemoved () {
		// Stops the periodic polling while the dashboard is not the current scene; onSet registers
		// it again.
		unregisterUpdateHandler(updatePollTimer);
	}

	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
		// The scroll detector receives the raw scene event first, before the coordinate
		// conversions below.
		mScrollDetector.onTouchEvent(pSceneTouchEvent);

		WordCraft.mZoomCamera.convertSceneToCameraSceneTouchEvent(pSceneTouchEvent);
		if(pSceneTouchEvent.isActionDown()) {
			downY = pSceneTouchEvent.getY();
			allowClick = true;
		} else if(pSceneTouchEvent.isActionMove()) {
			float diff = Math.abs(downY - pSceneTouchEvent.getY());
			// Example: a touch down at y 100 that moves to y 130 differs by 30, which is more than
			// 23, so the gesture counts as a scroll and no box opens on release.
			if(diff > 23) allowClick = false;
		}

		// The event is converted back to scene coordinates so later handlers see it unchanged.
		WordCraft.mZoomCamera.convertCameraSceneToSceneTouchEvent(pSceneTouchEvent);
		if(pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel()) {
			// When a touch ends or is cancelled, every box returns to tile 0, which clears any
			// pressed look left on a box by a scroll.
			for(GameBox g : gameBoxes) g.setCurrentTileIndex(0);
			return true;
		}
		
		return true;
	}

	public void onResume() {
		// Returning to the app forces an immediate poll instead of waiting for the timer.
		updatePollTimer.trigger();
	}

	private void setCameraBounds() {
		// Bounds reach the bottom of the finished stack, but never less than one screen. For
		// example, if the screen were 800 high and the stack ended at 1200, the camera could
		// scroll to 1200. Bounds are changed only while the dashboard is the active scene, so
		// reflows in the background do not disturb another scene's camera.
		if(WordCraft.mScene == WordCraft.dashScene) WordCraft.mZoomCamera.setBounds(0, 0, WordCraft.CAMERA_WIDTH, Math.max(WordCraft.CAMERA_HEIGHT, finishedGameStack.getY() + finishedGameStack.getHeight()));
	}

	@Override
	public void onSet() {
		super.onSet();
		setCameraBounds();
		WordCraft.mZoomCamera.setBoundsEnabled(true);
		WordCraft.mZoomCamera.setZoomFactor(1);
		// The camera is reset to zoom 1 at the top-left, so the dashboard always opens scrolled to
		// the top.
		WordCraft.mZoomCamera.set(0, 0, WordCraft.CAMERA_WIDTH, WordCraft.CAMERA_HEIGHT);
		// Polls at once and then registers the repeating timer, so the list is fresh as soon as
		// the scene appears.
		requestGames();
		registerUpdateHandler(updatePollTimer);
		updateMineCount();
	}
	
	private void requestAddFriend(String username) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		
		new WSNet() {
			@Override
			public void onDataRecieved(JSONObject js) {
				try {
					// The server's status text is shown to the player as is, whether the request
					// succeeded or not.
					WordCraft.statusMessage(js.getString("status"));
				} catch (Exception e) {
					WordCraft.errorMessage("Error communicating with server");
				}
			}
		}.request(params, "user/addFriend", true, true);
		
	}
	
	private void requestGames() {
		updateMineCount();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// The client version goes with every poll.
		params.add(new BasicNameValuePair("clientVer", WordCraft.APP_VERSION + ""));
		
		new WSNet() {
			@Override
			public void onDataRecieved(JSONObject js) {
				try {
					WordCraft.mineCount = js.getInt("mineCount");
					updateMineCount();
					
					int userId = js.getInt("userId");
					TapjoyConnect.getTapjoyConnectInstance().setUserID(userId + "");
					
					// Mark phase: every box is flagged here; addGameBox clears the flag on each
					// box it updates in place, and the sweep below removes the boxes still
					// flagged.
					for(GameBox g : gameBoxes) g.mPendingDelete = true;
					
					JSONArray games = js.getJSONArray("myGames");
					for(int i = 0; i < games.length(); i++) {
						// Each array element is read as a string and parsed again as its own JSON
						// object.
						JSONObject gameInfo = new JSONObject(games.getString(i));
						addGameBox(1, gameInfo.getString("opponentName"), gameInfo.getString("lastTurnStr"), gameInfo.getInt("turnTime"), gameInfo.getInt("id"), gameInfo.getInt("chatMessageCt"));
					}

					games = js.getJSONArray("opponentGames");
					for(int i = 0; i < games.length(); i++) {
						JSONObject gameInfo = new JSONObject(games.getString(i));
						addGameBox(0, gameInfo.getString("opponentName"), gameInfo.getString("lastTurnStr"), gameInfo.getInt("turnTime"), gameInfo.getInt("id"), gameInfo.getInt("chatMessageCt"));
					}

					games = js.getJSONArray("finishedGames");
					for(int i = 0; i < games.length(); i++) {
						JSONObject gameInfo = new JSONObject(games.getString(i));
						addGameBox(2, gameInfo.getString("opponentName"), gameInfo.getString("lastTurnStr"), gameInfo.getInt("turnTime"), gameInfo.getInt("id"), gameInfo.getInt("chatMessageCt"));
					}

					// Each sweep loops over a copy because removing from the list being iterated
					// would throw ConcurrentModificationException.
					ArrayList<GameBox> myGameBoxesCopy = new ArrayList<GameBox>(myGameBoxes);
					for(final GameBox g : myGameBoxesCopy) {
						if(g.mPendingDelete) {
							myGameStack.remove(g);
							gameBoxes.remove(g);
							myGameBoxes.remove(g);
							unregisterTouchArea(g);
						}
					}
					ArrayList<GameBox> opponentGameBoxesCopy = new ArrayList<GameBox>(opponentGameBoxes);
					for(final GameBox g : opponentGameBoxesCopy) {
						if(g.mPendingDelete) {
							opponentGameStack.remove(g);
							gameBoxes.remove(g);
							opponentGameBoxes.remove(g);
							unregisterTouchArea(g);
						}
					}
					ArrayList<GameBox> finishedGameBoxesCopy = new ArrayList<GameBox>(finishedGameBoxes);
					for(final GameBox g : finishedGameBoxesCopy) {
						if(g.mPendingDelete) {
							finishedGameStack.remove(g);
							gameBoxes.remove(g);
							finishedGameBoxes.remove(g);
							unregisterTouchArea(g);
						}
					}

					JSONArray invites = js.getJSONArray("invites");
					for(int i = 0; i < invites.length(); i++) {
						JSONObject inviteInfo = new JSONObject(invites.getString(i));
						final String invitedBy = inviteInfo.getString("invitedBy");
						final int invitedId = inviteInfo.getInt("id");
						// Only invite ids not seen before open a dialog, so the same invite does
						// not reappear on every 15-second poll.
						if(inviteArray.get(invitedId) == null) {
							inviteArray.put(invitedId, invitedBy);
							// Dialogs are built with runOnUiThread because Android dialogs must be
							// created on the UI thread.
							WordCraft.mThis.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									AlertDialog.Builder builder = new AlertDialog.Builder(WordCraft.mThis);
									builder.setTitle("Game Invite");
									builder.setMessage("Invite from user '" + invitedBy + "'. Do you want to play a game with them?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

											params.add(new BasicNameValuePair("inviteId", invitedId + ""));
											// Sends "1" or "0" depending on whether the
											// maxGamesPurchased preference is set, defaulting to
											// "0".
											params.add(new BasicNameValuePair("maxGamesPurchased", (WordCraft.mThis.sharedPreferences.getBoolean("maxGamesPurchased", false)  ? "1" : "0")));
											
											new WSNet() {
												@Override
												public void onDataRecieved(JSONObject js) {
													try {
														// After accepting, the poll is triggered so the new
														// game appears at once.
														updatePollTimer.trigger();
													} catch (Exception e) {
														WordCraft.errorMessage("Error communicating with server");
													}
												}
											}.request(params, "game/acceptInvite", true, true);
										}
									}).setNegativeButton("No", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
											params.add(new BasicNameValuePair("inviteId", invitedId + ""));
											// Declining sends the request without a callback, so
											// nothing is refreshed afterwards.
											new WSNet().request(params, "game/declineInvite", true, true);
										}
									}).show();
								}
							});
						}
					}

					// Any missing key or parse error anywhere above jumps to this catch, which
					// shows a single generic server error.
					if (!C2DM_Registed) WordCraft.mThis.setNotification();
				} catch (Exception e) {
					WordCraft.errorMessage("Error communicating with server");
				}
			}
		}.request(params, "game/gameList", true, false);
	}
	
	private void showAddFriendDialog() {
		WordCraft.mThis.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder alert = new AlertDialog.Builder(WordCraft.mThis);
				alert.setTitle("Add Friend");
				alert.setMessage("Enter your friend's username");
				
				final EditText editText = new EditText(WordCraft.mThis);
				editText.setTextSize(20);
				editText.setGravity(Gravity.CENTER_HORIZONTAL);
				alert.setView(editText);
				
				alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// The typed username goes to the server exactly as entered, with no trimming
					// or empty check.
					requestAddFriend(editText.getText().toString());
				}
				});
				
				// Cancel does nothing extra; the dialog's own dismissal is enough.
				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
					});
				
				AlertDialog al = alert.create();
				// Focus is requested and the soft keyboard shown only after the dialog is on
				// screen, since the EditText cannot take input focus earlier.
				al.setOnShowListener(new DialogInterface.OnShowListener() {
				    @Override
				    public void onShow(DialogInterface dialog) {
				        //show keyboard when opening the dialog
				        editText.requestFocus();
				        InputMethodManager imm = (InputMethodManager) WordCraft.mThis.getSystemService(Context.INPUT_METHOD_SERVICE);
				        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
				    }
				});
				al.show();

			}
		});
	}

	@Override
	public boolean showMenu(Menu menu) {
		MenuInflater inflater = WordCraft.mThis.getMenuInflater();
		// Inflates the dashboard menu, whose item ids onMenuClick handles.
		inflater.inflate(R.menu.dashmenu, menu);
		return true;
	}
}
