/*
 * The game's single activity. onCreate stores a static reference to itself, the preferences and
 * the billing service before the engine starts. The engine then calls onCreateEngineOptions,
 * onCreateResources, onCreateScene and onPopulateScene, each finishing through its callback.
 * Textures, fonts, scenes and the camera live in static fields that the rest of the game reads.
 * setScene is the switch between scenes: it calls the old scene's onRemoved, moves the camera's
 * HUD and the engine to the new scene, then calls its onSet. The options menu, the back key and
 * resume are forwarded to whichever scene mScene holds.
 */
package com.selvarix.wordcraft2;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.selvarix.billing.BillingService;
import com.selvarix.billing.IapItems;
import com.selvarix.texturehelper.TextureHelper;
import com.selvarix.wordcraft.scene.AdScene;
import com.selvarix.wordcraft.scene.AdSceneMobClix;
import com.selvarix.wordcraft.scene.ChatScene;
import com.selvarix.wordcraft.scene.ChooseTileScene;
import com.selvarix.wordcraft.scene.DashScene;
import com.selvarix.wordcraft.scene.GameScene;
import com.selvarix.wordcraft.scene.HowToPlayScene;
import com.selvarix.wordcraft.scene.IapScene;
import com.selvarix.wordcraft.scene.LoginScene;
import com.selvarix.wordcraft.scene.NewGameScene;
import com.selvarix.wordcraft.scene.SwapTilesScene;
import com.selvarix.wordcraft.scene.WordCraftScene;
import com.tapjoy.TapjoyConnect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The game's activity: loads the textures, fonts and sounds, builds every scene and routes the
 * menu, the back key and resume to the scene that is showing.
 */
public class WordCraft extends BaseGameActivity {

	/**
	 * The world is 480 by 800 units, and RatioResolutionPolicy keeps that aspect ratio when
	 * scaling to the screen. resetCamera uses the same size for the view and its bounds.
	 */
	public static final int CAMERA_WIDTH = 480;
	public static final int CAMERA_HEIGHT = 800;
	public static final int APP_VERSION = 1;

	public enum Managed {
		MANAGED, UNMANAGED
	}

	/**
	 * Assigned first thing in onCreate. The static helpers statusMessage and errorMessage, and
	 * other classes, reach the activity through it, so none of them may run before onCreate.
	 */
	public static WordCraft mThis;
	public static TextureHelper mTextureHelper;
	public static ZoomCamera mZoomCamera;
	/**
	 * Fields appended to requests that need login. onCreateScene replaces it with a single
	 * sessionId pair when one is stored; otherwise it stays empty.
	 */
	public static List<NameValuePair> authInfo = new ArrayList<NameValuePair>();
	public static int mineCount = 0;
	public static Tile grabbedTile;
	public static IapItems mIapItems;

	// tile frames follow tileArray; letters are the choices for a blank tile
	public static final List<String> tileArray = Arrays.asList("abcdefghijklmnopqrstuvwxyz-".split(""));
	/**
	 * The same symbols as tileArray, in upper case, offered as the choices for a blank tile.
	 */
	public static final String[] letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ-".split("");
	public static TiledTextureRegion tilesTexture, blankTilesTexture, crackedTilesTexture, specialTilesTexture, mineTilesTexture;
	public static BitmapTextureAtlas boardBlankTextureAtlas;
	/**
	 * Six regions, filled from board-blank-1.png to board-blank-6.png in onCreateResources.
	 */
	public static ITextureRegion[] boardBlankRegions = new ITextureRegion[6];
	public static Font mSmallFont, mSmallFontScore, mSmallFlagFont, mSmallMineTxtFont, mSmallFontBubblesBlack, mSmallLoginFont, mChatFont, mGameBoxSmallFont;

	public static TileManager tileManager;
	public static Game mGame;
	/**
	 * The scene on show. It is null until setScene first runs in onCreateScene, which is why
	 * onPrepareOptionsMenu and onResume check it.
	 */
	public static WordCraftScene mScene;
	public static GameScene mGameScene;
	public static HUD mGameHud;
	public static DashScene dashScene;
	public static LoginScene loginScene;
	public static NewGameScene newGameScene;
	public static IapScene iapScene;
	public static HowToPlayScene howToPlayScene;
	public static ChatScene chatScene;
	public static AdScene adScene;
	public static AdSceneMobClix adScene_mobClix;

	public SharedPreferences sharedPreferences;
	public BillingService mBillingService;
	public Sound hitMineSound, playWordSound, tilePickupSound, tileDropSound;
	private ProgressDialog loadingDialog;
	private boolean running;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, because the base activity's onCreate goes on to build the
		// engine through onCreateEngineOptions and onSetContentView.
		mThis = this;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		mBillingService = new BillingService(new BillingService.PurchaseObserver() {
			@Override
			public void onPurchaseStateChange(String productId, boolean purchased) {
				// mIapItems is created in onCreateResources. A purchase of a known product runs
				// that item's onPurchased; a purchase of an unknown id does nothing; a purchase
				// that did not complete shows a toast.
				IapItems.CatalogEntry item = mIapItems.getItem(productId);
				if (purchased && item != null)
					item.onPurchased.run();
				else if (!purchased)
					statusMessage("The purchase was not completed");
			}
		});
		TapjoyConnect.requestTapjoyConnect(this, "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");
		super.onCreate(savedInstanceState);
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		mZoomCamera = new ZoomCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// true asks for fullscreen; the orientation stays portrait and the camera is the one
		// stored in mZoomCamera.
		EngineOptions options = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mZoomCamera);
		// AndEngine's getSoundManager refuses to work unless sound was requested here, and
		// onCreateResources loads four sounds through it.
		options.getAudioOptions().setNeedsSound(true);
		return options;
	}

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.main);
		// The render surface comes from the layout rather than the base class's default view, so
		// it must be handed the engine as its renderer.
		mRenderSurfaceView = findViewById(R.id.textbreakexample_rendersurfaceview);
		mRenderSurfaceView.setRenderer(mEngine);
	}

	@Override
	public void onCreateResources(OnCreateResourcesCallback callback) throws Exception {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		mTextureHelper = new TextureHelper(this);
		// Every name has to be registered before loadTextures, and the getTiledTexture lookups
		// below only work once loading is done.
		addTextures();
		mTextureHelper.loadTextures();
		tilesTexture = mTextureHelper.getTiledTexture("tiles");
		blankTilesTexture = mTextureHelper.getTiledTexture("tiles-blank");
		crackedTilesTexture = mTextureHelper.getTiledTexture("tiles-cracked");
		specialTilesTexture = mTextureHelper.getTiledTexture("tiles-special");
		mineTilesTexture = mTextureHelper.getTiledTexture("tiles-mine");

		// the blank squares share one atlas so the board draws them as one sprite batch
		boardBlankTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 1024, 128, TextureOptions.BILINEAR);
		// Region i is placed at x = i * 102 in the 1024-wide atlas, so the sixth region (i = 5)
		// starts at 510 and all six sit side by side in one row.
		for (int i = 0; i < boardBlankRegions.length; i++)
			boardBlankRegions[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(boardBlankTextureAtlas, this, "board-blank-" + (i + 1) + ".png", i * 102, 0);
		// The atlas is loaded only after all six regions have been placed on it.
		boardBlankTextureAtlas.load();

		FontFactory.setAssetBasePath("font/");
		// Each loadFont call makes its own 256 by 256 atlas. The sizes and colours differ per use:
		// white fonts for the board and score, black ones for login, chat and the game boxes.
		mSmallFont = loadFont(20, Color.WHITE);
		mSmallFontScore = loadFont(24, Color.WHITE);
		mSmallFlagFont = loadFont(22, Color.WHITE);
		mSmallMineTxtFont = loadFont(18, Color.WHITE);
		mSmallFontBubblesBlack = loadFont(20, Color.BLACK);
		mSmallLoginFont = loadFont(28, Color.BLACK);
		mChatFont = loadFont(22, Color.BLACK);
		mGameBoxSmallFont = loadFont(18, Color.BLACK);

		SoundFactory.setAssetBasePath("mfx/");
		hitMineSound = SoundFactory.createSoundFromAsset(getSoundManager(), this, "hitmine.wav");
		playWordSound = SoundFactory.createSoundFromAsset(getSoundManager(), this, "playword.wav");
		tilePickupSound = SoundFactory.createSoundFromAsset(getSoundManager(), this, "tilepickup.wav");
		tileDropSound = SoundFactory.createSoundFromAsset(getSoundManager(), this, "tiledrop.wav");

		mIapItems = new IapItems();
		mIapItems.init();
		// Reported only after textures, fonts, sounds and the catalog are all ready, so
		// onCreateScene never sees them missing.
		callback.onCreateResourcesFinished();
	}

	// name, width, height and, for tiled textures, columns and rows of the image gfx/<name>.png
	private void addTextures() {
		// Each entry reads "name width height"; the image is gfx/name.png, and the name is also
		// the lookup key.
		String[] plain = { "board-center 100 100", "board-dl 100 100", "board-dw 100 100", "board-tl 100 100", "board-ql 100 100",
				"board-flag 100 100", "ui-background-adscene 480 800", "ui-background-dash 480 800", "ui-background-dash-iap-top 480 264",
				"ui-background-dash-newgame-top 480 264", "ui-background-dash-newgame-mid 480 432", "ui-background-dash-newgame-bottom 480 104",
				"ui-background-login 480 800", "ui-background-waves 780 800", "ui-bottom 480 150", "ui-bottom-flag 480 150",
				"ui-bubbles 480 400", "ui-chooseTile 420 520", "ui-firstTurnHint 100 50", "ui-game-waves 380 380",
				"ui-game-wavesabove 380 380", "ui-howtoplaybg 480 800", "ui-howtoplay2bg 480 800", "ui-label-myGames 480 48",
				"ui-label-opponentGames 480 48", "ui-label-finishedGames 480 48", "ui-mineHint 480 33", "ui-specialBackground 440 500",
				"ui-specialItemBg 420 80", "ui-swapTiles 460 180", "ui-tipBackground 400 120", "ui-top-myTurn 480 80",
				"ui-top-opponentTurn 480 80", "special-double 50 50", "special-triple 50 50", "special-bomb 50 50", "ui-gameBox-chat 32 32" };
		// Each entry adds a column count and a row count. "tiles 900 300 9 3" gives 27 frames of
		// 100 by 100. "ui-gameBox 940 90 2 1" gives two 470-wide frames, the normal and pressed
		// tiles GameBox switches between. "ui-iap-noAds 400 270 1 3" stacks three 400 by 90
		// frames.
		String[] tiled = { "board-explosion 1000 100 10 1", "board-mine 500 100 5 1", "ui-backButton 480 50 3 1", "ui-button-chat 192 40 3 1",
				"ui-button-clear 315 56 3 1", "ui-button-pass 315 56 3 1", "ui-button-placemines 396 56 3 1", "ui-button-play 315 56 3 1",
				"ui-button-send 330 50 3 1", "ui-button-shuffle 315 56 3 1", "ui-button-swap 315 56 3 1", "ui-button-use 300 40 3 1",
				"ui-cancelButton-small 390 50 3 1", "ui-cancelMinesButton 315 56 3 1", "ui-dashMenuButton 240 50 3 1",
				"ui-freeButton 480 50 3 1", "ui-gameMenuButton 222 40 3 1", "ui-goProButton 480 60 3 1", "ui-helpButton 225 50 3 1",
				"ui-howtoplay-mines 600 60 3 1", "ui-howtoplay-ok 600 60 3 1", "ui-iap-mines100 400 270 1 3", "ui-iap-mines400 400 270 1 3",
				"ui-iap-moreGames 400 270 1 3", "ui-iap-noAds 400 270 1 3", "ui-iap-wordlookup 400 270 1 3", "ui-inputText 780 70 2 1",
				"ui-inputTextChat 680 70 2 1", "ui-inviteFriendButton 300 270 1 3", "ui-inviteUsernameButton 300 270 1 3",
				"ui-loader 512 64 8 1", "ui-loginButton 465 60 3 1", "ui-newGameButton 480 50 3 1", "ui-okButton-small 390 50 3 1",
				"ui-placeMinesButton 315 56 3 1", "ui-randomGameButton 300 270 1 3", "ui-registerButton 465 60 3 1",
				"ui-storeButton 480 50 3 1", "ui-gameBox 940 90 2 1", "tiles 900 300 9 3", "tiles-blank 900 300 9 3",
				"tiles-cracked 900 300 9 3", "tiles-special 900 300 9 3", "tiles-mine 900 300 9 3" };
		for (String texture : plain) {
			String[] t = texture.split(" ");
			mTextureHelper.addTexture(t[0], t[0] + ".png", Integer.parseInt(t[1]), Integer.parseInt(t[2]));
		}
		for (String texture : tiled) {
			String[] t = texture.split(" ");
			mTextureHelper.addTexture(t[0], t[0] + ".png", Integer.parseInt(t[1]), Integer.parseInt(t[2]), Integer.parseInt(t[3]), Integer.parseInt(t[4]));
		}
		// For each i from 1 to 6, board-tw-i is a 300 by 100 strip cut into three 100-wide frames,
		// and board-rand-i is a single 100 by 100 image.
		for (int i = 1; i <= 6; i++) {
			mTextureHelper.addTexture("board-tw-" + i, "board-tw-" + i + ".png", 300, 100, 3, 1);
			mTextureHelper.addTexture("board-rand-" + i, "board-rand-" + i + ".png", 100, 100);
		}
	}

	private Font loadFont(float size, int color) {
		// Loaded from font/DejaVuSans.ttf, since the base path is set before the first call; true
		// turns on antialiasing.
		Font font = FontFactory.createFromAsset(getFontManager(), new BitmapTextureAtlas(getTextureManager(), 256, 256, TextureOptions.BILINEAR), getAssets(), "DejaVuSans.ttf", size, true, color);
		font.load();
		return font;
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback callback) throws Exception {
		Tip.init();
		tileManager = new TileManager();
		mGame = new Game();
		mGameScene = new GameScene();
		// The game HUD is the game scene's own HUD object, not a copy.
		mGameHud = mGameScene.mHud;
		loginScene = new LoginScene();
		dashScene = new DashScene();
		newGameScene = new NewGameScene();
		iapScene = new IapScene();
		howToPlayScene = new HowToPlayScene();
		chatScene = new ChatScene();
		adScene = new AdScene();
		adScene_mobClix = new AdSceneMobClix();

		// A non-empty stored session skips login: authInfo becomes that single field and the
		// dashboard shows. An absent or empty one shows the login scene. Either way setScene fills
		// mScene, which is then handed to the engine.
		String sessionId = sharedPreferences.getString("sessionId", "");
		if (sessionId.length() > 0) {
			authInfo = new ArrayList<NameValuePair>();
			authInfo.add(new BasicNameValuePair("sessionId", sessionId));
			setScene(dashScene);
		} else {
			setScene(loginScene);
		}
		callback.onCreateSceneFinished(mScene);
	}

	@Override
	public void onPopulateScene(Scene scene, OnPopulateSceneCallback callback) throws Exception {
		callback.onPopulateSceneFinished();
	}

	public void setScene(WordCraftScene scene) {
		// Skipped on the very first call, when no scene has been set yet.
		if (mScene != null)
			mScene.onRemoved();
		mScene = scene;
		// The camera draws the HUD it holds, so it is swapped together with the scene; otherwise
		// the old scene's HUD would stay on screen.
		mZoomCamera.setHUD(scene.mHud);
		mEngine.setScene(scene);
		// Runs last, so the hook already finds mScene, the HUD and the engine pointing at the new
		// scene.
		scene.onSet();
	}

	// the screen, unzoomed and kept in bounds; a scene that scrolls (the chat list) widens the
	// bounds to its content afterwards
	public static void resetCamera() {
		mZoomCamera.setZoomFactor(1);
		mZoomCamera.set(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		mZoomCamera.setBounds(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		mZoomCamera.setBoundsEnabled(true);
	}

	public void showChooseTile(Tile tile) {
		// A child scene is drawn over the game scene; onBackPressed closes it before any other
		// back handling.
		mGameScene.setChildScene(new ChooseTileScene(tile));
	}

	public void showSwapTiles() {
		mGameScene.setChildScene(new SwapTilesScene());
	}

	public void hideChildScene() {
		mGameScene.clearChildScene();
	}

	// play and clear while tiles of mine lie on the board, pass and shuffle otherwise
	public void onTileChange() {
		// Passes true exactly when none of my tiles lie on the board.
		mGameScene.toggleShuffleButton(tileManager.getMyBoardTiles(false).isEmpty());
	}

	public void playSound(Sound sound) {
		sound.play();
	}

	public static void statusMessage(final String message) {
		// Toasts must be made on the UI thread. Posting there lets these static helpers be called
		// from any thread, such as the network callbacks.
		mThis.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mThis, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void errorMessage(final String message) {
		mThis.runOnUiThread(new Runnable() {
			public void run() {
				// Errors get the "Error: " prefix and the long duration, and so stay up longer
				// than status messages.
				Toast.makeText(mThis, "Error: " + message, Toast.LENGTH_LONG).show();
			}
		});
	}

	public void showLoadingDialog(final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Keeps a second dialog from stacking on one that is already up. The true makes
				// the progress indeterminate.
				if (loadingDialog == null || !loadingDialog.isShowing())
					loadingDialog = ProgressDialog.show(WordCraft.this, "", message, true);
			}
		});
	}

	public void hideLoadingDialog() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Only dismisses; the reference is kept, and showLoadingDialog's isShowing check
				// then allows a new one.
				if (loadingDialog != null)
					loadingDialog.dismiss();
			}
		});
	}

	public boolean isGameRunning() {
		// True between onResume and onPause.
		return running;
	}

	// registers for push messages; GCMIntentService.onRegistered sends the id to the server
	public void setNotification() {
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		String regId = GCMRegistrar.getRegistrationId(this);
		// A stored id is reused only when it is non-empty and equals the saved "c2dm_registration"
		// value; otherwise a new registration is requested.
		if (regId.length() > 0 && regId.equals(sharedPreferences.getString("c2dm_registration", "")))
			dashScene.C2DM_Registed = true;
		else
			GCMRegistrar.register(this, GCMIntentService.SENDER_ID);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true makes the menu exist at all; its items are built afresh each time in
		// onPrepareOptionsMenu.
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Cleared first, so items from the previous scene never linger. When there is no scene, or
		// the scene adds nothing and returns false, no menu shows.
		menu.clear();
		return mScene != null && mScene.showMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return mScene.onMenuClick(item);
	}

	@Override
	public void onBackPressed() {
		// An open child scene of the game scene is closed first. Otherwise the current scene
		// decides; the tests expect the login and dashboard scenes to send the task to the
		// background.
		if (mScene == mGameScene && mGameScene.hasChildScene())
			hideChildScene();
		else
			mScene.onBackButton();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set before the scene's onResume, so that hook already sees the game as running.
		running = true;
		if (mScene != null)
			mScene.onResume();
	}

	@Override
	protected void onPause() {
		// Cleared before the base class pauses the engine.
		running = false;
		super.onPause();
	}
}
