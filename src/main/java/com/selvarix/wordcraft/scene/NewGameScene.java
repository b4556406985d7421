/*
 * Shows the new-game menu, with three ways to start a game (random opponent, a friend picked from
 * a list, or a typed username) and a back button, over a sliced background and two looping bubble
 * sprites. onSet must run before the invite-friend button is used, because it creates
 * friendsListNet, which the button reuses to fetch the list again. The friends list request fills
 * the friends list and sets friendsListLoaded, and it opens the picker if showFriendsListOnLoad
 * was set by a click made while the list was missing. Both invite paths end in inviteFriend, which
 * posts the chosen name and returns to the dash scene when the server replies. Every dialog is
 * built inside runOnUiThread, because Android dialogs must be created on the UI thread.
 */
package com.selvarix.wordcraft.scene;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.selvarix.util.WSNet;
import com.selvarix.wordcraft2.WordCraft;

import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.util.GLState;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewGameScene extends WordCraftScene implements
		ButtonSprite.OnClickListener {

	private final ButtonSprite inviteFriendButton;
	private final ButtonSprite inviteUsernameButton;
	private final ButtonSprite randomButton;

	private final ButtonSprite backButton;

	/**
	 * Usernames from the last friends-list reply. showInviteFriendDialog's click handler looks
	 * names up here by their position in the list.
	 */
	private final List<String> friends = new ArrayList<String>();

	/**
	 * Only the friends-list callback sets this, and it is never set back to false. After the first
	 * successful load, later clicks use the list that is already held.
	 */
	protected boolean friendsListLoaded = false;

	/**
	 * Set by an invite-friend click made while no list is loaded. The list callback opens the
	 * picker when it sees this, and onRequestFinished clears it.
	 */
	protected boolean showFriendsListOnLoad = false;

	// onSet's friends list request, sent again by the invite-friend button while no list is loaded.
	private WSNet friendsListNet;

	public NewGameScene() {

		// The three background slices sit at y 0, 264 and 696. Each one enables dithering on the
		// GL state before it draws.
		Sprite background = new Sprite(0, 0, WordCraft.mTextureHelper
				.getTexture("ui-background-dash-newgame-top"),
				WordCraft.mThis.getVertexBufferObjectManager()) {
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				pGLState.enableDither();
			}
		};
		attachChild(background);

		Sprite background2 = new Sprite(0, 264, WordCraft.mTextureHelper
				.getTexture("ui-background-dash-newgame-mid"),
				WordCraft.mThis.getVertexBufferObjectManager()) {
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				pGLState.enableDither();
			}
		};
		attachChild(background2);
		// A z index of -2 keeps the middle slice behind the bubbles (-1) and the other children
		// (0) once sortChildren runs at the end of the constructor.
		background2.setZIndex(-2);

		Sprite background3 = new Sprite(0, 696,
				WordCraft.mTextureHelper
						.getTexture("ui-background-dash-newgame-bottom"),
				WordCraft.mThis.getVertexBufferObjectManager()) {
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				pGLState.enableDither();
			}
		};
		attachChild(background3);

		// A touch area that receives ACTION_DOWN also gets the later move and up events of that
		// touch, so a button press follows the finger.
		setTouchAreaBindingOnActionDownEnabled(true);

		// Each button is centred as CAMERA_WIDTH / 2 minus half its texture width; for example, a
		// 480-wide camera and a 300-wide texture give x = 240 - 150 = 90. The three buttons are
		// stacked 110 px apart, at y 285, 395 and 505.
		randomButton = new ButtonSprite(WordCraft.CAMERA_WIDTH / 2
				- WordCraft.mTextureHelper.getTiledTexture("ui-randomGameButton")
						.getWidth() / 2.0f, 285,
				WordCraft.mTextureHelper.getTiledTexture("ui-randomGameButton"),
				WordCraft.mThis.getVertexBufferObjectManager(), this);
		registerTouchArea(randomButton);
		attachChild(randomButton);

		inviteFriendButton = new ButtonSprite(
				WordCraft.CAMERA_WIDTH / 2
						- WordCraft.mTextureHelper.getTiledTexture(
								"ui-inviteFriendButton").getWidth() / 2.0f,
				395, WordCraft.mTextureHelper.getTiledTexture("ui-inviteFriendButton"),
				WordCraft.mThis.getVertexBufferObjectManager(), this);
		registerTouchArea(inviteFriendButton);
		attachChild(inviteFriendButton);

		inviteUsernameButton = new ButtonSprite(WordCraft.CAMERA_WIDTH / 2
				- WordCraft.mTextureHelper.getTiledTexture("ui-inviteUsernameButton")
						.getWidth() / 2.0f, 505,
				WordCraft.mTextureHelper.getTiledTexture("ui-inviteUsernameButton"),
				WordCraft.mThis.getVertexBufferObjectManager(), this);
		registerTouchArea(inviteUsernameButton);
		attachChild(inviteUsernameButton);

		// Back Button
		backButton = new ButtonSprite(8, 208,
				WordCraft.mTextureHelper.getTiledTexture("ui-backButton"),
				WordCraft.mThis.getVertexBufferObjectManager(), this);
		registerTouchArea(backButton);
		attachChild(backButton);

		Sprite bubbles = new Sprite(0, 0,
				WordCraft.mTextureHelper.getTexture("ui-bubbles"),
				WordCraft.mThis.getVertexBufferObjectManager());
		// The bubbles move from y 700 to y -800 over 20 seconds, and the loop repeats this
		// forever.
		LoopEntityModifier entityModifier = new LoopEntityModifier(
				new MoveYModifier(20, 700, -800));
		bubbles.registerEntityModifier(entityModifier);
		bubbles.setZIndex(-1);
		attachChild(bubbles);
		
		// The second copy waits off-screen at y -1000 for 10 seconds and then runs the same
		// 20-second loop, so the two layers stay half a cycle apart.
		Sprite bubbles2 = new Sprite(0, -1000,
				WordCraft.mTextureHelper.getTexture("ui-bubbles"),
				WordCraft.mThis.getVertexBufferObjectManager());
		@SuppressWarnings("deprecation")
		SequenceEntityModifier entityModifier2 = new SequenceEntityModifier(new DelayModifier(10), new LoopEntityModifier(
				new MoveYModifier(20, 700, -800)));
		bubbles2.registerEntityModifier(entityModifier2);
		bubbles2.setZIndex(-1);
		attachChild(bubbles2);

		// Applies the z indexes set above; without it, children draw in the order they were
		// attached.
		sortChildren();
	}

	/**
	 * Sends the invite with the stored purchase flag ("1" if the preference is true, otherwise
	 * "0"). When the reply arrives, it shows a status message and returns to the dash scene.
	 */
	private void inviteFriend(final String friend) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", friend));
		params.add(new BasicNameValuePair("maxGamesPurchased",
				((WordCraft.mThis.sharedPreferences.getBoolean("maxGamesPurchased",
						false) == false) ? "0" : "1")));

		WSNet net = new WSNet() {
			@Override
			public void onDataRecieved(JSONObject js) {
				WordCraft.statusMessage("Invite sent to " + friend);
				WordCraft.mThis.setScene(WordCraft.dashScene);
			}
		};
		net.request(params, "user/inviteFriend", true);
	}

	@Override
	public void onBackButton() {
		WordCraft.mThis.setScene(WordCraft.dashScene);
	}

	@Override
	public void onClick(final ButtonSprite pButtonSprite,
			final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		// The purchase flag is the only parameter of the random-game request below.
		params.add(new BasicNameValuePair("maxGamesPurchased",
				((WordCraft.mThis.sharedPreferences.getBoolean("maxGamesPurchased",
						false) == false) ? "0" : "1")));

		if (pButtonSprite == backButton) {
			WordCraft.mThis.setScene(WordCraft.dashScene);
		} else if (pButtonSprite == randomButton) {
			WSNet net = new WSNet() {
				@Override
				public void onDataRecieved(JSONObject js) {
					// The reply only triggers an informational dialog, and its OK handler does
					// nothing.
					WordCraft.mThis.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// show dialog
							final AlertDialog.Builder builder = new AlertDialog.Builder(
									WordCraft.mThis);
							builder.setTitle("Searching for game..");
							builder.setMessage(
									"We're searching for a random opponent. When a game is found, it will be displayed on your game list.")
									.setCancelable(false)
									.setPositiveButton("OK",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {

												}
											}).show();
						}
					});
				}
			};
			net.request(params, "game/random", true);

			// The scene switches to the dash as soon as the request is issued, without waiting for
			// the reply, so the search dialog later appears over the dash.
			WordCraft.mThis.setScene(WordCraft.dashScene);
		}
		else if (pButtonSprite == inviteFriendButton) {
			// The friends list may still be loading from onSet, or its request may have failed, so
			// it is asked for again. The flag makes the callback open the picker once the list
			// arrives, and its onRequestFinished hides the loading dialog again.
			if (!friendsListLoaded) {
				showFriendsListOnLoad = true;
				WordCraft.mThis.showLoadingDialog("Loading friends list");
				friendsListNet.request(null, "user/friendList", true, false);
			}
			else {
				showInviteFriendDialog();
			}
		}
		else if (pButtonSprite == inviteUsernameButton) {
			showInviteUsernameDialog();
		}
		
	}

	/**
	 * The typed text goes to inviteFriend exactly as entered when OK is pressed. Cancel just
	 * closes the dialog.
	 */
	private void showInviteUsernameDialog() {

		WordCraft.mThis.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder alert = new AlertDialog.Builder(
						WordCraft.mThis);

				alert.setTitle("Invite Friend");
				alert.setMessage("Enter username to invite");
				
				// Set an EditText view to get user input
				final EditText editText = new EditText(WordCraft.mThis);
				
				editText.setTextSize(20);
				editText.setGravity(Gravity.CENTER_HORIZONTAL);
				
				alert.setView(editText);

				alert.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								inviteFriend(editText.getText().toString());
							}
						});

				alert.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Canceled.
							}
						});

				final AlertDialog dialog = alert.create();
				// Runs once the dialog window is shown, so the focus and keyboard requests apply
				// to the visible text field.
				dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				    @Override
				    public void onShow(DialogInterface dialog) {
				    	

				        editText.requestFocus();

				        InputMethodManager imm = (InputMethodManager)WordCraft.mThis.getSystemService(WordCraft.mThis.INPUT_METHOD_SERVICE);
				        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
				    }
				});

				dialog.show();
			}
			
		});
	}

	/**
	 * Each time the scene is shown, it resets the camera, builds a new friends-list request
	 * handler and sends the request.
	 */
	@Override
	public void onSet() {
		super.onSet();
		
		WordCraft.resetCamera();
		
		// get friends list
		friendsListNet = new WSNet() {
			
			@Override
			public void onDataRecieved(JSONObject js) {
				try {
					// If the "friends" key or any entry is missing, the catch shows an error and
					// friendsListLoaded keeps its old value. The list is cleared first so a reload
					// does not add duplicate names.
					JSONArray friendList = js.getJSONArray("friends");
					friends.clear();
					for (int i = 0; i < friendList.length(); i++) {
						String username = friendList.getString(i);
						friends.add(username);
					}
					
					friendsListLoaded = true;
					
					// Opens the picker only if the invite-friend button was pressed while the list
					// was still missing.
					if (showFriendsListOnLoad) {
						showInviteFriendDialog();
					}
				} catch (Exception e) {
					WordCraft.errorMessage("Error communicating with server");
				}
			}
			
			@Override
			public void onRequestFinished(boolean succesfull) {
				if (showFriendsListOnLoad) {
					WordCraft.mThis.hideLoadingDialog();
					showFriendsListOnLoad = false;
				}
					
			}
		};
		friendsListNet.request(null, "user/friendList", true, false);
	}
	
	private void showInviteFriendDialog() {
		// The names are copied into an array before the dialog is posted. The click handler reads
		// friends by index, which matches this array as long as the list is not reloaded in
		// between.
		final String [] items = friends.toArray(new String[0]);
		
		WordCraft.mThis.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(WordCraft.mThis);
				builder.setTitle("Choose Friend to Invite");
				// A checked index of -1 means no item starts selected. Tapping a name sends the
				// invite at once and closes the dialog.
				builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				    	String friend = friends.get(item);
				    	inviteFriend(friend);
				    	dialog.dismiss();
				    }
				});
				
				builder.show();
			}
			
		});

	}

}
