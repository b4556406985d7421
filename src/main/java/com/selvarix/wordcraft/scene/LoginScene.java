/*
 * Shows the login screen: animated waves behind a static backdrop, username and password fields,
 * register and login buttons, and a hidden loading spinner. A tap on either button first disables
 * both buttons and shows the spinner. The field contents then go to the server's login or register
 * endpoint through WSNet, and the request's finish callback re-enables the buttons and hides the
 * spinner. A non-empty sessionId in the reply becomes the app-wide auth info and is saved to
 * shared preferences. The player then moves to the how-to-play scene if it has not been shown yet,
 * or to the dashboard.
 */
package com.selvarix.wordcraft.scene;

import android.content.SharedPreferences;

import com.selvarix.util.InputText;
import com.selvarix.util.WSNet;
import com.selvarix.wordcraft2.WordCraft;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.util.GLState;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginScene extends WordCraftScene implements ButtonSprite.OnClickListener {

	private final InputText username;
	private final InputText password;
	private final ButtonSprite registerButton;
	private final ButtonSprite loginButton;
	private final AnimatedSprite loadingIcon;

	
	@Override
	public void onBackButton() {
		// The back key moves the whole task to the background instead of switching scene.
		WordCraft.mThis.moveTaskToBack(true);
	}

	@Override
	public void onSet() {
	}

	public LoginScene(){
		
		//waves
		Sprite waves = new Sprite(0,0,WordCraft.mTextureHelper.getTexture("ui-background-waves"),WordCraft.mThis.getVertexBufferObjectManager()){
	        @Override 
	        protected void preDraw(GLState pGLState, Camera pCamera) { 
	            super.preDraw(pGLState, pCamera); 
	            pGLState.enableDither(); 
	        }; 
	    };
	    
	    // The waves slide from x -300 to 0 over 12 seconds and back over another 12, repeating as
	    // a 24-second cycle.
	    IEntityModifier wavesMotion = new MoveXModifier(12, -300, 0);
	    IEntityModifier wavesMotion2 = new MoveXModifier(12, 0, -300);
	    IEntityModifier wavesMotion3 = new SequenceEntityModifier(wavesMotion,wavesMotion2);
	    final LoopEntityModifier entityModifier = new LoopEntityModifier(wavesMotion3);
		waves.registerEntityModifier(entityModifier);
		
		Sprite background = new Sprite(0,0,WordCraft.mTextureHelper.getTexture("ui-background-login"),WordCraft.mThis.getVertexBufferObjectManager()){
	        @Override 
	        protected void preDraw(GLState pGLState, Camera pCamera) { 
	            super.preDraw(pGLState, pCamera); 
	            pGLState.enableDither(); 
	        }; 
	    };
		
		// The waves are attached before the background, so the background is drawn over them.
		mHud.attachChild(waves);
		mHud.attachChild(background);
		mHud.setTouchAreaBindingOnActionDownEnabled(true);
		
		username = new InputText(45, 340, "Username", "Enter username",WordCraft.mTextureHelper.getTiledTexture("ui-inputText"), WordCraft.mSmallLoginFont, 17, 19, WordCraft.mThis.getVertexBufferObjectManager(), WordCraft.mThis);
		// Both fields start empty.
		username.setText("");
		mHud.attachChild(username);
		mHud.registerTouchArea(username);
		
		password = new InputText(45, 465, "Password", "Enter password",WordCraft.mTextureHelper.getTiledTexture("ui-inputText"), WordCraft.mSmallLoginFont, 17, 19, WordCraft.mThis.getVertexBufferObjectManager(), WordCraft.mThis);
		password.setPassword(true);
		password.setText("");
		mHud.attachChild(password);
		mHud.registerTouchArea(password);
		
		registerButton = new ButtonSprite(48, 560, WordCraft.mTextureHelper.getTiledTexture("ui-registerButton"), WordCraft.mThis.getVertexBufferObjectManager(), this);
		mHud.registerTouchArea(registerButton);
		mHud.attachChild(registerButton);
		
		loginButton = new ButtonSprite(277, 560, WordCraft.mTextureHelper.getTiledTexture("ui-loginButton"), WordCraft.mThis.getVertexBufferObjectManager(), this);
		mHud.registerTouchArea(loginButton);
		mHud.attachChild(loginButton);
		
		loadingIcon = new AnimatedSprite(WordCraft.CAMERA_WIDTH / 2 - 32, 665, WordCraft.mTextureHelper.getTiledTexture("ui-loader"), WordCraft.mThis.getVertexBufferObjectManager());
		loadingIcon.animate(100);
		// The spinner is already animating at 100 ms per frame while hidden, so showing it in
		// onClick is enough to make it spin.
		loadingIcon.setVisible(false);
		mHud.attachChild(loadingIcon);
	}
	

	private void doLogin() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username.getText()));
		params.add(new BasicNameValuePair("password", password.getText()));
		// Concatenation with an empty string turns the numeric app version into the text value the
		// request expects.
		params.add(new BasicNameValuePair("clientVer", WordCraft.APP_VERSION + ""));
		params.add(new BasicNameValuePair("clientType", "1"));
		WSNet login = new WSNet(){
			@Override
			public void onDataRecieved(JSONObject js) {
				try {
					String sessionId = js.getString("sessionId");
					// An empty sessionId leaves the player on this screen, with only the finish
					// callback resetting the buttons.
					if(!"".equals(sessionId)){
						// The auth list is replaced rather than appended to, so any earlier
						// session pair is dropped.
						WordCraft.authInfo = new ArrayList<NameValuePair>();
						WordCraft.authInfo.add(new BasicNameValuePair("sessionId", sessionId));
						SharedPreferences.Editor editor = WordCraft.mThis.sharedPreferences.edit();
						editor.putString("sessionId", sessionId);
						// commit writes synchronously, so the session id is stored before the
						// scene changes.
						editor.commit();
						onLoggedIn();
					}
						 
				} catch (Exception e) {
					WordCraft.errorMessage("Error communicating with server");
				}
			}
			@Override
			public void onRequestFinished(boolean succesfull){
				// This undoes the locking done in onClick and runs whatever the value of the
				// success flag.
				loginButton.setEnabled(true);
				registerButton.setEnabled(true);
				loadingIcon.setVisible(false);
			}
		};
		login.request(params, "user/login", false);
		
	}

	private void onLoggedIn() {
		// A missing flag reads as false, so a first login shows the how-to-play scene.
		if (!WordCraft.mThis.sharedPreferences.getBoolean("howToPlayShown", false))
			WordCraft.mThis.setScene(WordCraft.howToPlayScene);
		else
			WordCraft.mThis.setScene(WordCraft.dashScene);
	}

	private void doRegister() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username.getText()));
		params.add(new BasicNameValuePair("password", password.getText()));
		// Registration sends the same credentials and client type as login but no clientVer.
		params.add(new BasicNameValuePair("clientType", "1"));
		WSNet register = new WSNet(){
			@Override
			public void onDataRecieved(JSONObject js) {
				try {
					String sessionId = js.getString("sessionId");
					if(!"".equals(sessionId)){
						WordCraft.authInfo = new ArrayList<NameValuePair>();
						WordCraft.authInfo.add(new BasicNameValuePair("sessionId", sessionId));
						SharedPreferences.Editor editor = WordCraft.mThis.sharedPreferences.edit();
						editor.putString("sessionId", sessionId);
						editor.commit();
						onLoggedIn();
					} 
				} catch (Exception e) {
					WordCraft.errorMessage("Error communicating with server");
				}
			}
			@Override
			public void onRequestFinished(boolean succesfull){
				loginButton.setEnabled(true);
				registerButton.setEnabled(true);
				loadingIcon.setVisible(false);
			}
		};
		register.request(params, "user/register", false);
	}

	@Override
	public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,float pTouchAreaLocalY) {
		// Both buttons are disabled before dispatch so that a second request cannot be started
		// while one is in flight.
		loginButton.setEnabled(false);
		registerButton.setEnabled(false);
		loadingIcon.setVisible(true);
		if (pButtonSprite == registerButton)
			doRegister();
		else if (pButtonSprite == loginButton)
			doLogin();
	}
	
}
