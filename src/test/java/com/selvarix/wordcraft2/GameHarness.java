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

	protected WordCraft launch() {
		app = Robolectric.buildActivity(WordCraft.class).setup().get();
		settle();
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

	protected void drag(float fromX, float fromY, float toX, float toY) {
		touch(MotionEvent.ACTION_DOWN, fromX, fromY);
		touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		touch(MotionEvent.ACTION_UP, toX, toY);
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
