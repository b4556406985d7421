/*
 * Puts a local HTTP relay between the app and the game server for each test, so a test can assert
 * on the exact form bodies the app sent. The relay starts before each test and points
 * WSNet.serverUrl at itself. It forwards every request to the URL that was set before it. The
 * requests list is filled on the server's handler threads and read by sent(), so both sides lock
 * it. The other methods are small screen and state helpers: rack-slot coordinates, a button found
 * by its texture, game-scene children by type, the rack as a string, and calls made as bob.
 */
package com.selvarix.wordcraft2;

import com.selvarix.util.WSNet;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.junit.After;
import org.junit.Before;

/** GameHarness plus a recording relay in front of the server: {@link #sent} lists what WordCraft asked. */
public abstract class PlayHarness extends GameHarness {

	/**
	 * Each entry is the request path without its leading slash, then a space, then the URL-decoded
	 * body.
	 */
	private final List<String> requests = new ArrayList<String>();
	private HttpServer relay;

	@Before
	public void startRelay() throws Exception {
		// Captured before the URL is rewritten, so the relay forwards to the real server and not
		// to itself.
		String target = WSNet.serverUrl;
		// Port 0 lets the system pick a free port, which is read back when serverUrl is rewritten.
		relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		relay.createContext("/", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			// Dropping the leading slash makes the path match the form passed to sent(), such as
			// game/play.
			String path = exchange.getRequestURI().getPath().substring(1);
			String agent = exchange.getRequestHeaders().getFirst("User-Agent");
			if (agent == null || !agent.startsWith("Java")) // not the test's own calls
				synchronized (requests) {
					requests.add(path + " " + URLDecoder.decode(new String(body, StandardCharsets.UTF_8), StandardCharsets.UTF_8));
				}
			// Every request is forwarded, recorded or not. The path is appended to target
			// directly, so target has to end with a slash, as the URL this relay installs does.
			HttpURLConnection connection = (HttpURLConnection) new URL(target + path).openConnection();
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body);
			}
			byte[] reply;
			try (InputStream in = connection.getInputStream()) {
				reply = in.readAllBytes();
			}
			// The relay always answers 200 with the bytes it got back.
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		relay.start();
		WSNet.serverUrl = "http://127.0.0.1:" + relay.getAddress().getPort() + "/";
	}

	@After
	public void stopRelay() {
		relay.stop(0);
	}

	/** The form fields (decoded) of each request WordCraft sent to this path. */
	protected List<String> sent(String path) {
		List<String> bodies = new ArrayList<String>();
		synchronized (requests) {
			// Matching the path plus a space keeps game/play from matching a longer path that
			// starts with it. The results keep arrival order.
			for (String request : requests)
				if (request.startsWith(path + " "))
					bodies.add(request.substring(path.length() + 1));
		}
		return bodies;
	}

	protected Tile top(int x, int y) {
		// Level -1 gives the top tile of a stack; 0 gives the bottom one, as RulesTest shows.
		// TilesTest expects null for an empty square.
		return WordCraft.tileManager.getTileByPosition(x, y, -1);
	}

	/** Rack slot i on the screen (either rack). */
	protected float[] slot(int i) {
		// For example, slot 6 is at x 34.5 + 67 × 6 = 436.5.
		return new float[] { 34.5f + 67 * i, 685.5f };
	}

	/** The child of this panel that shows the texture, if any (the buttons sharing a slot swap parents). */
	protected static Sprite child(Entity panel, String texture) {
		for (int i = 0; i < panel.getChildCount(); i++)
			if (panel.getChildByIndex(i) instanceof Sprite && ((Sprite) panel.getChildByIndex(i)).getTextureRegion() == WordCraft.mTextureHelper.getTexture(texture))
				return (Sprite) panel.getChildByIndex(i);
		return null;
	}

	protected boolean shown(String texture) {
		return child(WordCraft.mGameScene.uiBottom, texture) != null;
	}

	/** The game scene's children of this type. */
	protected <T> List<T> onBoard(Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (int i = 0; i < WordCraft.mGameScene.getChildCount(); i++)
			if (type.isInstance(WordCraft.mGameScene.getChildByIndex(i)))
				found.add(type.cast(WordCraft.mGameScene.getChildByIndex(i)));
		return found;
	}

	protected String rackLetters() {
		StringBuilder letters = new StringBuilder();
		for (Tile tile : WordCraft.tileManager.getMyRackTiles())
			letters.append(tile == null ? "." : tile.mLetter);
		return letters.toString();
	}

	protected void tapPlay() {
		tap(57, 762);
	}

	/** bob's call in this game; field pairs follow. */
	protected org.json.JSONObject bobCalls(String path, String... fields) throws Exception {
		// The four leading entries carry bob's session and this game's id. For example,
		// bobCalls("game/state", "turnNumber", "-1") builds sessionId, bob, gameId, the id,
		// turnNumber, -1.
		String[] all = new String[fields.length + 4];
		all[0] = "sessionId";
		all[1] = bob;
		all[2] = "gameId";
		all[3] = "" + gameId;
		System.arraycopy(fields, 0, all, 4, fields.length);
		return call(path, all);
	}

}
