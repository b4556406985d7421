package com.selvarix.wordcraft.scene;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuItem;

import com.selvarix.util.Point2D;
import com.selvarix.util.WSNet;
import com.selvarix.wordcraft2.R;
import com.selvarix.wordcraft2.Tip;
import com.selvarix.wordcraft2.WordCraft;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.ClickDetector;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.input.touch.detector.SmoothScrollDetector;
import org.andengine.util.HorizontalAlign;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GameScene extends WordCraftScene implements Scene.IOnSceneTouchListener, PinchZoomDetector.IPinchZoomDetectorListener, ButtonSprite.OnClickListener, ClickDetector.IClickDetectorListener {
	//CONSTANTS
	private final float zoomedFactor = 0.75f;
	/**
	 * Lowest zoom factor setZoom allows, and the target of a double tap while zoomed in past 0.6.
	 */
	private final float unzoomedFactor = 0.47f;
	/**
	 * Shared y offset for every button placed inside the bottom bar and the mine panel.
	 */
	private static final int BUTTON_OFFSET = 84;
	
	//LOGIC
	private final SmoothScrollDetector mScrollDetector;
	private final PinchZoomDetector mPinchZoomDetector;
	private float mPinchZoomStartedCameraZoomFactor;
	private  TimerHandler showTipTimer;
	private  TimerHandler hideTipTimer;
	private final ClickDetector mClickDetector;
	/**
	 * Camera center and zoom saved by onRemoved and restored by onSet, so coming back from chat or
	 * the dashboard keeps the board view.
	 */
	public CameraLocation cameraLocation = new CameraLocation();
	private long lastClickTime = 0;
	/**
	 * Scene position of the last single tap; onClick compares the next tap against it to detect a
	 * double tap.
	 */
	private Point2D lastClickPos = new Point2D();
	
	//GUI
	private final Text myNameText;
	private final Text opponentNameText;
	private Text mFlagsRemainingText;
	public Sprite uiBottom;
	private final Sprite uiTopMyTurn;
	public ButtonSprite chatButton;
	private final Sprite uiTopOpponentTurn;
	private ButtonSprite menuButton;
	private final ButtonSprite playButton;
	private final ButtonSprite passButton;
	private final ButtonSprite shuffleButton;
	private final ButtonSprite clearButton;
	private final ButtonSprite swapButton;
	private ButtonSprite placeBombButton;
	private ButtonSprite playMinesButton;
	private Sprite uiMines;
	private ButtonSprite cancelMinesButton;
	private Sprite uiTipsBg;
	private Text uiTipsText;
	public Text tilesLeftText;
	private Text mMinesRemainingTextSmall;
	private Text noMoreMinesText;
	private ButtonSprite storeButton;
	private ButtonSprite mineHintSprite;
	public Sprite firstTurnHint;
	/**
	 * True while the mine panel is slid up in place of the bottom bar; set only by toggleMineUi.
	 */
	private boolean mineUiShowing;
	
	
	//TIMER
	private final TimerHandler updatePollTimer;
	
	
	/**
	 * Builds the animated sea backdrop, wires the touch detectors and creates every HUD element,
	 * then sets up the poll timer. The bottom bar and mine panel start at y = CAMERA_HEIGHT, just
	 * below the screen; toggleMineUi later slides one of them up 150 units.
	 */
	public GameScene() {
		 this.setBackground(new Background(0, 0.2f, 0.52f));
		
		 // A 5 by 4 grid of wave tiles 380 units apart covers a 1900 by 1520 area. The loop swings
		 // each tile 400 units sideways over 20 seconds a leg; for x = 2 that is between 180 and
		 // 580. The modifier's start value replaces the x*380 position given to the sprite.
		 for(int x=0; x<5; x++) {
			 for(int y=0; y<4; y++) {
				 Sprite gamewaves = new Sprite(x*380, y*380, WordCraft.mTextureHelper.getTexture("ui-game-waves"), WordCraft.mThis.getVertexBufferObjectManager());
				 LoopEntityModifier entityModifier = new LoopEntityModifier(new SequenceEntityModifier(new MoveXModifier(20, (x - 1) * 380 - 200, (x - 1) * 380 + 200), new MoveXModifier(20, (x - 1) * 380 + 200, (x - 1) * 380 - 200)));

				 gamewaves.registerEntityModifier(entityModifier);
				 gamewaves.setZIndex(-6);
				 attachChild(gamewaves);
			 }
		 }
		 
		 // A second wave layer one z step above the first, swinging in the opposite phase, so the
		 // two layers drift across each other.
		 for(int x=0; x<5; x++) {
			 for(int y=0; y<4; y++) {
				 Sprite gamewavesabove = new Sprite(x*380, y*380, WordCraft.mTextureHelper.getTexture("ui-game-wavesabove"), WordCraft.mThis.getVertexBufferObjectManager());
				 LoopEntityModifier entityModifier = new LoopEntityModifier(new SequenceEntityModifier(new MoveXModifier(20, (x - 1) * 380 + 200, (x - 1) * 380 - 200), new MoveXModifier(20, (x - 1) * 380 - 200, (x - 1) * 380 + 200)));

				 gamewavesabove.registerEntityModifier(entityModifier);
				 gamewavesabove.setZIndex(-5);
				 attachChild(gamewavesabove);
			 }
		 }
		
		
		// The scroll detector moves the zoom camera directly; onSceneTouchEvent decides which
		// touches reach it.
		mScrollDetector = new SmoothScrollDetector(WordCraft.mZoomCamera, this);
		mPinchZoomDetector = new PinchZoomDetector(this);
		mClickDetector = new ClickDetector(this);
        // Front-to-back traversal lets the topmost touch area handle a touch first.
        this.setOnAreaTouchTraversalFrontToBack();
        this.setOnSceneTouchListener(this);
        
        //gui added to hud
        uiBottom = new Sprite(0, WordCraft.CAMERA_HEIGHT, WordCraft.mTextureHelper.getTexture("ui-bottom"), WordCraft.mThis.getVertexBufferObjectManager());
        mHud.attachChild(uiBottom);
        uiMines = new Sprite(0, WordCraft.CAMERA_HEIGHT, WordCraft.mTextureHelper.getTexture("ui-bottom-flag"), WordCraft.mThis.getVertexBufferObjectManager());
        mHud.attachChild(uiMines);
        uiTopMyTurn = new Sprite(0, -1, WordCraft.mTextureHelper.getTexture("ui-top-myTurn"), WordCraft.mThis.getVertexBufferObjectManager());
        // Scaling around the left edge stretches the banner to exactly the camera width without
        // shifting its left side.
        uiTopMyTurn.setScaleCenterX(0f);
        uiTopMyTurn.setScaleX(WordCraft.CAMERA_WIDTH / WordCraft.mTextureHelper.getTexture("ui-top-myTurn").getWidth());
        mHud.attachChild(uiTopMyTurn);
        chatButton = new ButtonSprite(WordCraft.CAMERA_WIDTH - 72, 40, WordCraft.mTextureHelper.getTiledTexture("ui-button-chat"), WordCraft.mThis.getVertexBufferObjectManager(), this);
        mHud.registerTouchArea(chatButton);
        mHud.attachChild(chatButton);
        chatButton.setVisible(false);
        // The mine hint starts fully transparent and is never registered as a touch area, so it
        // only shows when showMineHint fades it in.
        mineHintSprite = new ButtonSprite(0, 617, WordCraft.mTextureHelper.getTexture("ui-mineHint"), WordCraft.mThis.getVertexBufferObjectManager(), this);
        mHud.attachChild(mineHintSprite);
        mineHintSprite.setAlpha(0f);
        mineHintSprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        mineHintSprite.setZIndex(100);
        uiTopOpponentTurn = new Sprite(0, -1, WordCraft.mTextureHelper.getTexture("ui-top-opponentTurn"), WordCraft.mThis.getVertexBufferObjectManager());
        uiTopOpponentTurn.setScaleCenterX(0f);
        uiTopOpponentTurn.setScaleX(WordCraft.CAMERA_WIDTH / WordCraft.mTextureHelper.getTexture("ui-top-opponentTurn").getWidth());
        uiTopOpponentTurn.setVisible(false);
        mHud.attachChild(uiTopOpponentTurn);
        menuButton = new ButtonSprite(WordCraft.CAMERA_WIDTH / 2 - 37, 0, WordCraft.mTextureHelper.getTiledTexture("ui-gameMenuButton"), WordCraft.mThis.getVertexBufferObjectManager(), this);
        mHud.registerTouchArea(menuButton);
        // The HUD's z index and the sortChildren call at the end of the constructor apply the mine
        // hint's z index of 100, drawing it above the other HUD children.
        mHud.setZIndex(3);
        mHud.attachChild(menuButton);
		
		//Score text
        myNameText = new Text(11, 8, WordCraft.mSmallFontScore, "", 64, WordCraft.mThis.getVertexBufferObjectManager());
        mHud.attachChild(myNameText);
        
        opponentNameText = new Text(WordCraft.CAMERA_WIDTH - 200, 8, WordCraft.mSmallFontScore, "", 64, new Text.TextOptions(HorizontalAlign.RIGHT), WordCraft.mThis.getVertexBufferObjectManager());
        mHud.attachChild(opponentNameText);
		
		//Buttons
		playButton = new ButtonSprite(5, BUTTON_OFFSET, WordCraft.mTextureHelper.getTiledTexture("ui-button-play"), WordCraft.mThis.getVertexBufferObjectManager(), this);
		passButton = new ButtonSprite(5, BUTTON_OFFSET, WordCraft.mTextureHelper.getTiledTexture("ui-button-pass"), WordCraft.mThis.getVertexBufferObjectManager(), this);
        mHud.registerTouchArea(passButton);
        uiBottom.attachChild(passButton);
		shuffleButton = new ButtonSprite(116, BUTTON_OFFSET, WordCraft.mTextureHelper.getTiledTexture("ui-button-shuffle"), WordCraft.mThis.getVertexBufferObjectManager(), this);
        mHud.registerTouchArea(shuffleButton);
        uiBottom.attachChild(shuffleButton);
		clearButton = new ButtonSprite(116, BUTTON_OFFSET, WordCraft.mTextureHelper.getTiledTexture("ui-button-clear"), WordCraft.mThis.getVertexBufferObjectManager(), this);
		swapButton = new ButtonSprite(227, BUTTON_OFFSET, WordCraft.mTextureHelper.getTiledTexture("ui-button-swap"), WordCraft.mThis.getVertexBufferObjectManager(), this);
        mHud.registerTouchArea(swapButton);
        uiBottom.attachChild(swapButton);
        // The place-mines button sits 142 units from the right edge and is enabled or disabled by
        // togglePlayButton and toggleShowMinesButton.
        placeBombButton = new ButtonSprite(WordCraft.CAMERA_WIDTH - 142, BUTTON_OFFSET, WordCraft.mTextureHelper.getTiledTexture("ui-button-placemines"), WordCraft.mThis.getVertexBufferObjectManager(), this);
        mHud.registerTouchArea(placeBombButton);
        uiBottom.attachChild(placeBombButton);
        
        playMinesButton = new ButtonSprite(5, BUTTON_OFFSET, WordCraft.mTextureHelper.getTiledTexture("ui-placeMinesButton"), WordCraft.mThis.getVertexBufferObjectManager(), this);
        mHud.registerTouchArea(playMinesButton);
        uiMines.attachChild(playMinesButton);
        cancelMinesButton = new ButtonSprite(116, BUTTON_OFFSET, WordCraft.mTextureHelper.getTiledTexture("ui-cancelMinesButton"), WordCraft.mThis.getVertexBufferObjectManager(), this);
        mHud.registerTouchArea(cancelMinesButton);
        uiMines.attachChild(cancelMinesButton);
        
        noMoreMinesText = new Text(24, 33, WordCraft.mSmallMineTxtFont, "Out of mines! Look for bonus islands or visit the store!", 132, WordCraft.mThis.getVertexBufferObjectManager());
        noMoreMinesText.setColor(0.7f, 0.7f, 0.7f);
        uiMines.attachChild(noMoreMinesText);
        noMoreMinesText.setVisible(false);
        // The store button reuses the place-mines texture and starts hidden and unregistered;
        // toggleNoMinesUI shows it and makes it touchable when no mines are left.
        storeButton = new ButtonSprite(92, 91, WordCraft.mTextureHelper.getTiledTexture("ui-button-placemines"), WordCraft.mThis.getVertexBufferObjectManager(), this);
        uiMines.attachChild(storeButton);
        storeButton.setVisible(false);
        
        // ui text
        
        tilesLeftText = new Text(463, 137, WordCraft.mSmallFontBubblesBlack, "0", 4, WordCraft.mThis.getVertexBufferObjectManager());
        tilesLeftText.setColor(0.7f, 0.7f, 0.7f);
        uiBottom.attachChild(tilesLeftText);
        
        mMinesRemainingTextSmall = new Text(416, 99, WordCraft.mSmallFlagFont, "0", 32, WordCraft.mThis.getVertexBufferObjectManager());
        mMinesRemainingTextSmall.setColor(0.7f, 0.7f, 0.7f);
        uiBottom.attachChild(mMinesRemainingTextSmall);
        
        
    	// The first-turn hint is created but not attached; showFirstTurnHint adds it to the scene,
    	// not the HUD, so it pans and zooms with the board.
    	firstTurnHint = new Sprite(550, 475, WordCraft.mTextureHelper.getTexture("ui-firstTurnHint"), WordCraft.mThis.getVertexBufferObjectManager());
    	firstTurnHint.setScale(2f);
    	firstTurnHint.setZIndex(20);
        
        // Poll timer of 20 seconds. It is registered in onSet and unregistered in onRemoved, so
        // polling runs only while this scene is shown; manualPollTrigger fires it at once.
        updatePollTimer = new TimerHandler(20f, true, new ITimerCallback() {
			
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				onPollServer();
			}
		});
        
        updatePollTimer.mSingleFire = true;
       
        mHud.sortChildren();
	}
	
	/**
	 * The pinch factor is relative to the zoom at pinch start, so the two multiply: starting at
	 * 0.75 and pinching by 2 asks for 1.5, which setZoom clamps to 1.1.
	 */
	private void calculateZoom(final float pZoomFactor) {
		final float zoomFactor = mPinchZoomStartedCameraZoomFactor * pZoomFactor;
		setZoom(zoomFactor);
	}
  
	/**
	 * Clamps the zoom to the range 0.47 to 1.1, then recomputes the camera bounds. The top margin
	 * of 40 and the bottom margin of 150 scale with 1/zoom so they stay a fixed size on screen;
	 * the 150 matches the bottom bar height. At zoom 0.75 the bounds run vertically from about
	 * -53.3 to 1500.0.
	 */
	private void setZoom(float zoom) {
		if (zoom<unzoomedFactor) zoom = unzoomedFactor;
		if (zoom>1.1f) zoom = 1.1f;
	  WordCraft.mZoomCamera.setBounds(
			  0, 
			  -(40f / zoom), 
			  1300.0013f, 
			  150f / zoom + 1300.0013f);
	  WordCraft.mZoomCamera.setZoomFactor(zoom);
	}
	
	
	@Override
	public void onBackButton() {
		WordCraft.mThis.setScene(WordCraft.dashScene);
		
	}

	@Override
	public void onClick(final ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		
		// Button taps are ignored while a child scene covers the game.
		if (!WordCraft.mGameScene.hasChildScene()){
			// Game actions run on the engine update thread, next to the rendering and entity
			// changes they cause. The menu and the dialogs hop back to the Android UI thread
			// because Android views need it.
			WordCraft.mThis.runOnUpdateThread(new Runnable() {
				
				@Override
				public void run() {
					if (pButtonSprite==placeBombButton) {
						toggleMineUi(true);
					} else if (pButtonSprite==playMinesButton) {
						WordCraft.mGame.playMines();
					} else if (pButtonSprite==storeButton) {
						WordCraft.mThis.setScene(WordCraft.iapScene);
					} else if (pButtonSprite==menuButton) {
						WordCraft.mThis.runOnUiThread(new Runnable() {
				            public void run() {
				        		WordCraft.mThis.openOptionsMenu();
				            }
				          });
					} else if (pButtonSprite==cancelMinesButton) {
						WordCraft.mGame.cancelMines();
					} else if (pButtonSprite==clearButton) {
						WordCraft.mGame.clearTilesButton();
					} else if (pButtonSprite==shuffleButton) {
						WordCraft.mGame.shuffleTiles();
					} else if (pButtonSprite==playButton) {
						WordCraft.mGame.playTiles();
					} else if (pButtonSprite==swapButton) {
						WordCraft.mThis.showSwapTiles();
					} else if (pButtonSprite==chatButton) {
							WordCraft.mThis.setScene(WordCraft.chatScene);
					} else if (pButtonSprite==passButton) {
							// Passing is confirmed first; only the Yes button calls passTurn, and
							// No just closes the dialog.
							WordCraft.mThis.runOnUiThread(new Runnable() {
								public void run() {
								AlertDialog.Builder builder = new AlertDialog.Builder(WordCraft.mThis);
								builder.setTitle("Pass");
								builder.setMessage("Are you sure you want to pass this turn?")
								       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								           public void onClick(DialogInterface dialog, int id) {
								               WordCraft.mGame.passTurn();
								           }
								       })
								       .setNegativeButton("No", new DialogInterface.OnClickListener() {
								           public void onClick(DialogInterface dialog, int id) {
								               // User cancelled the dialog
								           }
								       }).show()
								       ;
								}
								});
						
					}
					
				}
				
			});
				
		}
	}

	@Override
	public boolean onMenuClick(MenuItem item) {
		// Every menu item is reported as handled, including ids not matched below.
		switch (item.getItemId()) {
		case R.id.back:
			WordCraft.mThis.setScene(WordCraft.dashScene);
			break;
		case R.id.resign:
			promptResign();
			break;
		case R.id.gameaddfriend:
			requestAddFriend();
			break;
		case R.id.chat:
			WordCraft.mThis.setScene(WordCraft.chatScene);
			break;
		}
		return true;
	}

	@Override
	public void onPinchZoom(PinchZoomDetector pPinchZoomDetector,
			TouchEvent pTouchEvent, float pZoomFactor) {
		calculateZoom(pZoomFactor);
		
	}

	@Override
	public void onPinchZoomFinished(PinchZoomDetector pPinchZoomDetector,
			TouchEvent pTouchEvent, float pZoomFactor) {
		calculateZoom(pZoomFactor);
		
	}

	@Override
	public void onPinchZoomStarted(PinchZoomDetector pPinchZoomDetector,
			TouchEvent pTouchEvent) {
		// Records the zoom at pinch start as the base that calculateZoom multiplies.
		mPinchZoomStartedCameraZoomFactor = WordCraft.mZoomCamera.getZoomFactor();
		
	}
	
	/**
	 * Asks the server for game state only while waiting on the opponent, so a poll cannot change
	 * the board during the player's own move.
	 */
	protected void onPollServer() {
		if (!WordCraft.mGame.isMyTurn()) {
			WordCraft.mGame.requestGameState(false);
		}
	}
	
	@Override
	public void onRemoved() {
		unregisterUpdateHandler(updatePollTimer);
		// Saves the camera center and zoom so onSet can restore the same view.
		cameraLocation.offset.set(WordCraft.mZoomCamera.getCenterX(), WordCraft.mZoomCamera.getCenterY());
		cameraLocation.zoom = WordCraft.mZoomCamera.getZoomFactor();
		cameraLocation.isSet = true;
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        // The pinch detector always sees the touch first. While it reports zooming, scrolling is
        // switched off so a two-finger gesture does not also pan the board.
        mPinchZoomDetector.onTouchEvent(pSceneTouchEvent);
        if (mPinchZoomDetector.isZooming()){
        	//dont both pinch and scroll at same time
        	mScrollDetector.setEnabled(false);
        } else {
        	mClickDetector.onTouchEvent(pSceneTouchEvent);
        	// A new touch-down turns scrolling back on after a pinch turned it off.
        	if (pSceneTouchEvent.isActionDown()) mScrollDetector.setEnabled(true);
        	//only scroll when the touch is above the bottom bar
    		WordCraft.mZoomCamera.convertSceneToCameraSceneTouchEvent(pSceneTouchEvent);
        	if (pSceneTouchEvent.getY()<(WordCraft.CAMERA_HEIGHT - 150)) {
        		WordCraft.mZoomCamera.convertCameraSceneToSceneTouchEvent(pSceneTouchEvent);
        		mScrollDetector.onTouchEvent(pSceneTouchEvent);
        	} else {
        		WordCraft.mZoomCamera.convertCameraSceneToSceneTouchEvent(pSceneTouchEvent);
        	}
    		
        }
		// The touch is always consumed, even when it falls in the bar strip.
		return true;
	}
	
	@Override
	public void onSet() {
		// Starts polling and sets the default camera. A saved location from an earlier onRemoved
		// then overrides the default, going through setZoom so the bounds match the restored zoom.
		registerUpdateHandler(updatePollTimer);
		resetCamera();
		if (cameraLocation.isSet) {
			setZoom(cameraLocation.zoom);
			WordCraft.mZoomCamera.setCenter(cameraLocation.offset.x, cameraLocation.offset.y);
		}
		updateMineCount();
	}
	
	/**
	 * Shows the global mine count and picks the panel content: at zero the out-of-mines text and
	 * store button replace the play-mines button.
	 */
	public void updateMineCount() {
		int mineCount = WordCraft.mineCount;
		mMinesRemainingTextSmall.setText(""+mineCount);
		
        // Centers the count on x = 430; text 20 wide is placed at x = 420.
        mMinesRemainingTextSmall.setPosition(430 - mMinesRemainingTextSmall.getWidth() / 2, mMinesRemainingTextSmall.getY());
		if (mineCount>0) toggleNoMinesUI(false);
		else toggleNoMinesUI(true);
	}
	
	@Override
	public void onResume() {
		// Polls at once on resume instead of waiting up to 20 seconds.
		manualPollTrigger();
	}
	
	
	/**
	 * Default view: zoom 0.75 with the matching bounds from setZoom's formula, centered at (655,
	 * 720) on the 1300-unit board.
	 */
	public void resetCamera() {
		WordCraft.mZoomCamera.setZoomFactor(zoomedFactor);
		WordCraft.mZoomCamera.setBounds(0, -(40f / zoomedFactor), 1300.0013f, 150f / zoomedFactor + 1300.0013f);
		WordCraft.mZoomCamera.setBoundsEnabled(true);
		WordCraft.mZoomCamera.setCenter(655, 720);
	}
	
	public void manualPollTrigger() {
		updatePollTimer.trigger();
	}
	
	/**
	 * Confirms on the UI thread, then sends the game id to the game/resign endpoint. When a
	 * response arrives, the app returns to the dashboard with a status message; the response body
	 * is not read.
	 */
	private void promptResign() {
		WordCraft.mThis.runOnUiThread(new Runnable() {
			public void run() {
			AlertDialog.Builder builder = new AlertDialog.Builder(WordCraft.mThis);
			builder.setTitle("Resign");
			builder.setMessage("Are you sure you want to resign?")
			       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
							ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("gameId", ""+WordCraft.mGame.getGameId()));
							new WSNet(){

								@Override
								public void onDataRecieved(JSONObject js) {
									try {
										WordCraft.mThis.setScene(WordCraft.dashScene);
										WordCraft.statusMessage("You resigned");
									} catch (Exception e) {
										WordCraft.errorMessage("Error communicating with server");
									}
								}
								
							}.request(params, "game/resign", true, true);
			           }
			       })
			       .setNegativeButton("No", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			               // User cancelled the dialog
			           }
			       }).show()
			       ;
			}
			});
	}
	
	/**
	 * Sends the opponent's name to the user/addFriend endpoint and shows the response's status
	 * string. A missing status key makes JSONObject.getString throw, which shows the error message
	 * instead.
	 */
	private void requestAddFriend(){
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", WordCraft.mGame.opponentName));
		new WSNet(){

			@Override
			public void onDataRecieved(JSONObject js) {
				try {
					WordCraft.statusMessage(js.getString("status"));
				} catch (Exception e) {
					WordCraft.errorMessage("Error communicating with server");
				}
			}
			
		}.request(params, "user/addFriend", true, true);
	}

	@Override
	public boolean showMenu(Menu menu) {
		   WordCraft.mThis.getMenuInflater().inflate(R.menu.gamemenu, menu);
		   return true;
	}

	/**
	 * One switch for whose turn it is: it enables or disables play, pass, swap and place-mines
	 * together and shows the matching top banner.
	 */
	public void togglePlayButton(boolean enable) {
		playButton.setEnabled(enable);
		passButton.setEnabled(enable);
		swapButton.setEnabled(enable);
		placeBombButton.setEnabled(enable);
		
		if (enable) {
			uiTopMyTurn.setVisible(true);
			uiTopOpponentTurn.setVisible(false);
		} else {
			uiTopMyTurn.setVisible(false);
			uiTopOpponentTurn.setVisible(true);
		}
	}
	
	/**
	 * Swaps button pairs at shared slots: visible shows shuffle and pass, hidden shows clear and
	 * play. The hasParent check skips the swap when the pair is already showing, so a child is
	 * never attached twice. Touch areas are registered and unregistered alongside so a detached
	 * button cannot take taps.
	 */
	public void toggleShuffleButton(boolean visible) {
		if (visible) {
			if (!shuffleButton.hasParent()) {
				uiBottom.attachChild(shuffleButton);
				uiBottom.detachChild(clearButton);
				mHud.registerTouchArea(shuffleButton);
				mHud.unregisterTouchArea(clearButton);
				
				uiBottom.attachChild(passButton);
				uiBottom.detachChild(playButton);
				mHud.registerTouchArea(passButton);
				mHud.unregisterTouchArea(playButton);
				
			}
		} else {
			if (!clearButton.hasParent()) {
				uiBottom.attachChild(clearButton);
				uiBottom.detachChild(shuffleButton);
				mHud.registerTouchArea(clearButton);
				mHud.unregisterTouchArea(shuffleButton);
				
				uiBottom.attachChild(playButton);
				uiBottom.detachChild(passButton);
				mHud.registerTouchArea(playButton);
				mHud.unregisterTouchArea(passButton);
			}
		}
	}
	
	public void updateScores() {
		myNameText.setText(WordCraft.mGame.myName +": "+WordCraft.mGame.myScore);
		opponentNameText.setText(WordCraft.mGame.opponentName +": "+WordCraft.mGame.opponentScore);
		// Right-aligns the opponent score 11 units from the right edge, matching the left text's x
		// of 11.
		opponentNameText.setPosition(WordCraft.CAMERA_WIDTH - opponentNameText.getWidth() - 11, 8);
	}
	
	/**
	 * Fades the hint in over 1 second, holds it 6 seconds, then fades it out over 1 second: 8
	 * seconds in all.
	 */
	public void showMineHint() {
    	IEntityModifier mod;
		mod = new SequenceEntityModifier
			(
				new AlphaModifier(1f, 0, 1),
				new DelayModifier(6),
				new AlphaModifier(1f, 1, 0)
			);
    	mineHintSprite.registerEntityModifier(mod);
    	
    	
	}

	
	/**
	 * isSet stays false until the first onRemoved, so the first onSet keeps the default camera.
	 */
	public static class CameraLocation {
		public Point2D offset = new Point2D();
		public float zoom;
		public boolean isSet;
	}

	// Two quick taps close together count as a double tap
	@Override
	public void onClick(ClickDetector pClickDetector, int pPointerID,
			float pSceneX, float pSceneY) {
		// Both taps must fall within 240 ms and within 100 scene units on each axis. Resetting the
		// time to 0 stops a third quick tap from counting as a second double tap.
		if (System.currentTimeMillis() - lastClickTime < 240 &&
				Math.abs(pSceneX - lastClickPos.x) < 100 &&
				Math.abs(pSceneY - lastClickPos.y) < 100) {
			lastClickTime = 0;
			onDoubleClick();
		} else {
			lastClickTime = System.currentTimeMillis();
			lastClickPos.x = pSceneX;
			lastClickPos.y = pSceneY;
		}
		
	}
	
	/**
	 * Toggles between the two preset zooms; 0.6 splits them, so at 0.75 a double tap zooms out to
	 * 0.47 and at 0.47 it zooms back to 0.75.
	 */
	private void onDoubleClick() {
		if (WordCraft.mZoomCamera.getZoomFactor()>0.6f) setZoom(unzoomedFactor);
		else setZoom(zoomedFactor);
	}
	
	/**
	 * Shows at most one tip at a time. showTipTimer stays non-null from here until hideTip's timer
	 * clears it, so calls made while a tip is pending or visible are ignored.
	 */
	public void showTip(final Tip tip) {
		if (uiTipsBg==null && showTipTimer==null) {
			showTipTimer = new TimerHandler(2f, false, new ITimerCallback() {
				
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					// Stores the tip id when it is actually shown, 2 seconds after the request.
					SharedPreferences.Editor editor = WordCraft.mThis.sharedPreferences.edit();
					editor.putInt("lastTipShown", tip.id);
					editor.commit();
					
					// Centers the background horizontally 100 units from the top and fades it in
					// over 1 second.
					uiTipsBg = new Sprite(
							WordCraft.CAMERA_WIDTH / 2 - WordCraft.mTextureHelper.getTexture("ui-tipBackground").getWidth() / 2,
							100, 
							WordCraft.mTextureHelper.getTexture("ui-tipBackground"), 
							WordCraft.mThis.getVertexBufferObjectManager());
					uiTipsBg.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
					uiTipsBg.setAlpha(0f);
					uiTipsBg.registerEntityModifier(new AlphaModifier(1f, 0f, 1f));
					mHud.attachChild(uiTipsBg);
					
					// Text wraps to the background width minus 20, which, with x = 10, leaves a
					// 10-unit margin on each side.
					uiTipsText = new Text(10, 20, WordCraft.mSmallFont, 
							"Tip: " + tip.tipText, 
							new Text.TextOptions(Text.TextOptions.AutoWrap.WORDS, 
									WordCraft.mTextureHelper.getTexture("ui-tipBackground").getWidth() - 20, 
									0, 
									HorizontalAlign.CENTER), 
							WordCraft.mThis.getVertexBufferObjectManager());
					uiTipsText.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
					uiTipsText.setAlpha(0f);
					uiTipsText.registerEntityModifier(new AlphaModifier(1f, 0, 1));
					uiTipsBg.attachChild(uiTipsText);
					
					// Starts the fade-out tip.hideDelay seconds after the tip appears.
					TimerHandler hideTimer = new TimerHandler(tip.hideDelay, false, new ITimerCallback() {
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							hideTip();
						}
					});
					registerUpdateHandler(hideTimer);
				}
			});
			
			registerUpdateHandler(showTipTimer);
			
		}
	}
	
	/**
	 * Fades both parts out over 1.5 seconds. A timer of the same length then detaches and disposes
	 * the background and clears both fields, which lets showTip accept the next tip.
	 */
	public void hideTip() {
		uiTipsBg.registerEntityModifier(new AlphaModifier(1.5f, 1f, 0f));
		uiTipsText.registerEntityModifier(new AlphaModifier(1.5f, 1f, 0f));
				
		hideTipTimer = new TimerHandler(1.5f, false, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				uiTipsBg.detachSelf();
				uiTipsBg.dispose();
				uiTipsBg = null;
				showTipTimer = null;
			}
		});
		
		registerUpdateHandler(hideTipTimer);
	}
	
	/**
	 * Swaps the bottom bar and the mine panel. The outgoing panel drops off screen at once, and
	 * the incoming one gets z index -1 and slides up 150 units over 0.5 seconds. At 0.4 seconds
	 * the tile rack animation starts, and its one-shot timer unregisters itself.
	 */
	public void toggleMineUi(boolean show) {
		if (show) {
			// With no mines left, the play-mines button is disabled and the store prompt shows
			// instead.
			if (WordCraft.mineCount < 1) {
				togglePlayMinesButton(false);
				toggleNoMinesUI(true);
			} else {
				togglePlayMinesButton(true);
				toggleNoMinesUI(false);
			}
			mineUiShowing = true;
			uiBottom.setPosition(0, WordCraft.CAMERA_HEIGHT);
			WordCraft.tileManager.hideTiles(false);
			uiMines.setZIndex(-1);
			mHud.sortChildren();
			uiMines.registerEntityModifier(new MoveYModifier(0.5f, WordCraft.CAMERA_HEIGHT, WordCraft.CAMERA_HEIGHT - 150));
			this.registerUpdateHandler(new TimerHandler(0.4f, false, new ITimerCallback() {

				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					WordCraft.tileManager.animateRack(true);
					unregisterUpdateHandler(pTimerHandler);
				}
			}));
		} else {
			WordCraft.tileManager.hideTiles(true);
			mineUiShowing = false;
			uiMines.setPosition(0, WordCraft.CAMERA_HEIGHT);
			uiBottom.setZIndex(-1);
			mHud.sortChildren();
			uiBottom.registerEntityModifier(new MoveYModifier(0.5f, WordCraft.CAMERA_HEIGHT, WordCraft.CAMERA_HEIGHT - 150));
			this.registerUpdateHandler(new TimerHandler(0.4f, false, new ITimerCallback() {

				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					WordCraft.tileManager.animateRack(false);
					unregisterUpdateHandler(pTimerHandler);
				}
			}));
		}
	}
	
	/**
	 * Also swaps touch areas, so the hidden button of the pair cannot receive taps.
	 */
	private void toggleNoMinesUI(boolean show) {
		if (show) {
			noMoreMinesText.setVisible(true);
			storeButton.setVisible(true);
			playMinesButton.setVisible(false);
			mHud.unregisterTouchArea(playMinesButton);
			mHud.registerTouchArea(storeButton);
		} else {
			noMoreMinesText.setVisible(false);
			storeButton.setVisible(false);
			playMinesButton.setVisible(true);
			mHud.registerTouchArea(playMinesButton);
			mHud.unregisterTouchArea(storeButton);
		}
	}
	
	public boolean isPlaceMineShowing() {
		return mineUiShowing;
	}

	/**
	 * Enables the play-mines button without changing its visibility or touch area.
	 */
	public void togglePlayMinesButton(boolean enabled) {
		playMinesButton.setEnabled(enabled);
	}
	
	public void setTilesLeft(int count) {
		tilesLeftText.setText(""+count);
		// Right-aligns the count so it ends at x = 478; a two-digit value 24 wide starts at 454.
		tilesLeftText.setPosition(478 - tilesLeftText.getWidth(), tilesLeftText.getY());
	}
	
	/**
	 * Only the place-mines button follows the turn here; the other turn buttons are set by
	 * togglePlayButton.
	 */
	public void toggleShowMinesButton(boolean isMyTurn) {
		placeBombButton.setEnabled(isMyTurn);
		
	}
	
	/**
	 * The hasParent checks here and in hideFirstTurnHint make repeat calls do nothing.
	 */
	public void showFirstTurnHint() {
		if (!firstTurnHint.hasParent()){
			attachChild(firstTurnHint);
		}
	}
	
	public void hideFirstTurnHint() {
		if (firstTurnHint.hasParent()){
			firstTurnHint.detachSelf();
		}		
	}
	

}
