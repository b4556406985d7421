package com.selvarix.wordcraft2;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.selvarix.server.GameServer;
import com.selvarix.util.WSNet;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the stand-in game server and launches WordCraft in Robolectric; touches go to the engine's
 * view in camera coordinates (480 x 800), and time is advanced on the main looper.
 */
public abstract class GameHarness {

	protected GameServer server;
	protected WordCraft app;

	@Before
	public void startServer() throws Exception {
		server = GameServer.start(0);
		WSNet.serverUrl = "http://127.0.0.1:" + server.getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected org.robolectric.android.controller.ActivityController<WordCraft> controller;

	/** Launches WordCraft; a start on the dashboard waits for its first game list. */
	protected WordCraft launch() {
		WordCraft.mineCount = -1;
		controller = Robolectric.buildActivity(WordCraft.class).setup();
		app = controller.get();
		settle();
		if (WordCraft.mScene == WordCraft.dashScene)
			waitFor(() -> WordCraft.mineCount >= 0);
		return app;
	}

	/** Launches WordCraft logged in as a new player, on the dashboard. */
	protected WordCraft launchAs(String username) throws Exception {
		String sessionId = call("user/register", "username", username, "password", "pw", "clientType", "1").getString("sessionId");
		prefs().edit().putString("sessionId", sessionId).putBoolean("howToPlayShown", true).commit();
		return launch();
	}

	protected android.content.SharedPreferences prefs() {
		return android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication());
	}

	protected void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets the server's replies arrive and the engine run until nothing more is pending. */
	protected void settle() {
		for (int i = 0; i < 15; i++) {
			sleep(15);
			idle(50);
		}
	}

	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			sleep(10);
			idle(20);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	protected void touch(int action, float x, float y) {
		View view = app.findViewById(R.id.textbreakexample_rendersurfaceview);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x * view.getWidth() / WordCraft.CAMERA_WIDTH, y * view.getHeight() / WordCraft.CAMERA_HEIGHT, 0);
		view.dispatchTouchEvent(event);
		idle(20);
	}

	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		settle();
	}

	protected AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Types into the dialog's text field and presses its button. */
	protected void answer(String text, int button) {
		AlertDialog dialog = dialog();
		if (text != null)
			((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(button).performClick();
		settle();
	}

	protected void answerYes() {
		answer(null, DialogInterface.BUTTON_POSITIVE);
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected String register(String username) throws Exception {
		return call("user/register", "username", username, "password", "pw", "clientType", "1").getString("sessionId");
	}

	protected String alice, bob;
	protected int gameId;

	/**
	 * alice (this WordCraft) and bob (direct calls) are paired, alice to move with the given rack;
	 * alice's dashboard opens the game from its box.
	 */
	protected void openGame(String rack) throws Exception {
		alice = register("alice");
		bob = register("bob");
		call("game/random", "sessionId", alice, "maxGamesPurchased", "0");
		gameId = call("game/random", "sessionId", bob, "maxGamesPurchased", "0").getInt("gameId");
		server.setRack("alice", gameId, rack);
		prefs().edit().putString("sessionId", alice).putBoolean("howToPlayShown", true).commit();
		launch();
		tap(240, 367);
		waitFor(() -> WordCraft.mScene == WordCraft.mGameScene);
		idle(2000);
	}

	/** The game's poll (every 20 s on the opponent's turn) brings alice's turn back. */
	protected void pollUntilMyTurn() {
		idle(20500);
		waitFor(() -> WordCraft.mGame.isMyTurn());
		settle();
	}

	/** Where board square (x, y) shows on the screen. */
	protected float[] square(int x, int y) {
		float zoom = WordCraft.mZoomCamera.getZoomFactor();
		return new float[] { (x * 100.0001f + 50 - WordCraft.mZoomCamera.getXMin()) * zoom, (y * 100.0001f + 50 - WordCraft.mZoomCamera.getYMin()) * zoom };
	}

	/** Where the rack tile showing this letter sits on the screen. */
	protected float[] rack(String letter) {
		Tile[] tiles = WordCraft.tileManager.getMyRackTiles();
		for (int i = 0; i < tiles.length; i++)
			if (tiles[i] != null && tiles[i].mLetter.equalsIgnoreCase(letter))
				return new float[] { 34.5f + 67 * i, 685.5f };
		throw new AssertionError("no " + letter + " on the rack");
	}

	/** Drags in small steps, as a finger moves, so the tile keeps under it. */
	protected void drag(float[] from, float[] to) {
		touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
		int steps = (int) Math.max(1, Math.hypot(to[0] - from[0], to[1] - from[1]) / 20);
		for (int i = 1; i <= steps; i++)
			touch(MotionEvent.ACTION_MOVE, from[0] + (to[0] - from[0]) * i / steps, from[1] + (to[1] - from[1]) * i / steps);
		touch(MotionEvent.ACTION_UP, to[0], to[1]);
		settle();
	}

	protected void tap(float[] at) {
		tap(at[0], at[1]);
	}

	/** A direct call to the server, as the other player's client would make it. */
	protected JSONObject call(String path, String... fields) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(WSNet.serverUrl + path).openConnection();
		connection.setDoOutput(true);
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2)
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
			return new JSONObject(scanner.useDelimiter("\\A").next());
		}
	}
}
