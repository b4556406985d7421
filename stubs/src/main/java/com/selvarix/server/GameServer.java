/*
 * A plain stand-in for WordCraft's game server, keeping all its state (accounts, sessions,
 * friends, invites, games, chat) in memory. It answers the client's form-encoded POSTs with JSON
 * written by hand, using only the JDK (com.sun.net.httpserver), so it runs on a plain JVM and
 * beside the app under Robolectric. Every answer is computed from what the clients sent.
 * Errors are always {"error":"text"} with HTTP 200. The game rules live in Match.
 */
package com.selvarix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.*;

public class GameServer {
	/** The ad settings sent with each game state: the network (1 AdMob, 2 Mobclix) and the chance in percent. */
	public static int adNetwork = 1, adFrequency = 30;
	static final String HASH_SALT = "YOUR_HASH_SALT"; // the salt in IapItems.addMines
	static final int START_MINES = 10;                 // each new account's mineCount
	static final int GAME_CAP = 10, GAME_CAP_PURCHASED = 30; // active games; maxGamesPurchased "1"

	static final class User {
		final int id;
		final String name, password;
		int mineCount = START_MINES;
		String regid = "";
		final Set<String> friends = new LinkedHashSet<String>();
		User(int id, String name, String password) { this.id = id; this.name = name; this.password = password; }
	}

	record Invite(int id, User from, User to) {}

	/** Thrown by the handlers; answered as {"error": message}. */
	static final class Refused extends RuntimeException {
		private static final long serialVersionUID = 1L;
		Refused(String message) { super(message); }
	}

	private static final Set<String> GAME_PATHS = Set.of("game/state", "game/play", "game/pass", "game/swap",
			"game/placeMines", "game/resign", "game/getChatMessages", "game/sendChatMessage");

	private final HttpServer http;
	private final Set<String> dictionary;
	private final Random random = new Random();
	private final Map<String, User> users = new LinkedHashMap<String, User>(); // by lower-case name
	private final Map<String, User> sessions = new HashMap<String, User>();
	private final Map<Integer, Invite> invites = new LinkedHashMap<Integer, Invite>();
	private final Map<Integer, Match> games = new LinkedHashMap<Integer, Match>();
	private User waiting;      // the player waiting in game/random, if any
	private int waitingCap;
	private int nextUserId = 1, nextInviteId = 1, nextGameId = 1;

	private GameServer(int port) throws IOException {
		dictionary = loadWords("/usr/share/dict/words");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a server on 127.0.0.1; port 0 picks a free port. */
	public static GameServer start(int port) throws IOException {
		return new GameServer(port);
	}

	public int getPort() { return http.getAddress().getPort(); }

	public void stop() { http.stop(0); }

	public static void main(String[] args) throws IOException {
		GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("WordCraft stand-in server on http://127.0.0.1:" + server.getPort() + "/");
	}

	/**
	 * FOR TESTS ONLY: replaces the letters of a player's rack (upper or lower case, "-" for a
	 * blank), keeping the tile ids; the rack is cut or filled to the number of letters given, and
	 * the tiles lose any special mark so that scores are predictable.
	 */
	public synchronized void setRack(String username, int gameId, String letters) {
		User user = users.get(username.toLowerCase());
		Match game = games.get(gameId);
		if (user == null || game == null || game.seat(user) < 0) throw new IllegalArgumentException("no such player in game " + gameId);
		game.setRack(game.seat(user), letters);
	}

	private static Set<String> loadWords(String path) {
		Set<String> words = new HashSet<String>();
		try {
			for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.ISO_8859_1))
				if (line.matches("[a-z]+")) words.add(line);
		} catch (IOException e) {
			System.err.println("No word list at " + path + "; every word is refused");
		}
		return words;
	}

	boolean isWord(String word) { return dictionary.contains(word.toLowerCase()); }

	private void handle(HttpExchange exchange) throws IOException {
		String out;
		try {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
			form.putAll(parseForm(body));
			String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
			synchronized (this) {
				out = json(route(path, form));
			}
		} catch (Refused e) {
			out = json(map("error", e.getMessage()));
		} catch (RuntimeException e) {
			out = json(map("error", "Bad request: " + e.getMessage()));
		}
		byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		}
	}

	private Map<String, Object> route(String path, Map<String, String> f) {
		if (path.equals("user/register")) return register(f.getOrDefault("username", ""), f.getOrDefault("password", ""));
		if (path.equals("user/login")) return login(f.getOrDefault("username", ""), f.getOrDefault("password", ""));
		User me = sessions.get(f.getOrDefault("sessionId", ""));
		if (me == null) throw new Refused("Your session has expired, please log in again");
		if (GAME_PATHS.contains(path)) {
			Match game = games.get(num(f, "gameId"));
			if (game == null || game.seat(me) < 0) throw new Refused("Game not found");
			int seat = game.seat(me);
			switch (path) {
			case "game/state": return game.state(seat, num(f, "turnNumber"));
			case "game/play": return game.play(seat, f.getOrDefault("tiles", ""));
			case "game/pass": return game.pass(seat);
			case "game/swap": return game.swap(seat, f.getOrDefault("swapTileStr", ""));
			case "game/placeMines": return game.placeMines(seat, f.getOrDefault("mines", ""));
			case "game/resign": return game.resign(seat);
			case "game/getChatMessages": return game.chatMessages(seat);
			default: return game.sendChat(seat, f.getOrDefault("message", ""));
			}
		}
		switch (path) {
		case "user/addFriend": return addFriend(me, f.getOrDefault("username", ""));
		case "user/friendList": return map("friends", new ArrayList<String>(me.friends));
		case "user/inviteFriend": return invite(me, f.getOrDefault("username", ""), cap(f));
		case "user/c2dmregister":
			me.regid = f.getOrDefault("regid", "");
			return map("status", "Registered for notifications");
		case "game/gameList": return gameList(me);
		case "game/random": return randomGame(me, cap(f));
		case "game/acceptInvite": return acceptInvite(me, num(f, "inviteId"), cap(f));
		case "game/declineInvite":
			Invite declined = invites.get(num(f, "inviteId"));
			if (declined == null || declined.to() != me) throw new Refused("Invite not found");
			invites.remove(declined.id());
			return map("status", "Invite from " + declined.from().name + " declined");
		case "game/clearFinished":
			for (Match game : games.values())
				if (game.finished && game.seat(me) >= 0) game.cleared[game.seat(me)] = true;
			return map("status", "Finished games cleared");
		case "game/am": return addMines(me, f.getOrDefault("sessionId", ""), f.getOrDefault("mineCt", ""), f.getOrDefault("hash", ""));
		case "game/wordCheck": return wordCheck(f.getOrDefault("words", ""));
		default: throw new Refused("Unknown request: " + path);
		}
	}

	private Map<String, Object> register(String name, String password) {
		if (name.trim().isEmpty() || password.isEmpty()) throw new Refused("Please enter a username and a password");
		if (users.containsKey(name.toLowerCase())) throw new Refused("The username " + name + " is already taken");
		User user = new User(nextUserId++, name, password);
		users.put(name.toLowerCase(), user);
		return map("sessionId", newSession(user));
	}

	private Map<String, Object> login(String name, String password) {
		User user = users.get(name.toLowerCase());
		if (user == null || !user.password.equals(password)) throw new Refused("Invalid username or password");
		return map("sessionId", newSession(user));
	}

	private String newSession(User user) {
		String id = UUID.randomUUID().toString().replace("-", "");
		sessions.put(id, user);
		return id;
	}

	private User findUser(String name) {
		User user = users.get(name.toLowerCase());
		if (user == null) throw new Refused("No user named '" + name + "'");
		return user;
	}

	private Map<String, Object> addFriend(User me, String name) {
		User friend = findUser(name);
		if (friend == me) throw new Refused("You cannot add yourself as a friend");
		if (!me.friends.add(friend.name)) return map("status", friend.name + " is already your friend");
		return map("status", friend.name + " added as a friend");
	}

	/** "1" lifts the cap on active games from GAME_CAP to GAME_CAP_PURCHASED. */
	private static int cap(Map<String, String> f) {
		return "1".equals(f.get("maxGamesPurchased")) ? GAME_CAP_PURCHASED : GAME_CAP;
	}

	private int activeGames(User user) {
		int count = 0;
		for (Match game : games.values())
			if (!game.finished && game.seat(user) >= 0) count++;
		return count;
	}

	private void checkCap(User user, int cap) {
		if (activeGames(user) >= cap) throw new Refused("You already have " + cap + " active games");
	}

	/** The first player named (the inviter, or the one who waited) takes the first turn. */
	private Match newGame(User first, User second) {
		Match game = new Match(nextGameId++, first, second, this, random);
		games.put(game.id, game);
		return game;
	}

	private Map<String, Object> invite(User me, String name, int cap) {
		User friend = findUser(name);
		if (friend == me) throw new Refused("You cannot invite yourself");
		checkCap(me, cap);
		Invite invite = new Invite(nextInviteId++, me, friend);
		invites.put(invite.id(), invite);
		return map("status", "Invite sent to " + friend.name);
	}

	private Map<String, Object> acceptInvite(User me, int inviteId, int cap) {
		Invite invite = invites.get(inviteId);
		if (invite == null || invite.to() != me) throw new Refused("Invite not found");
		checkCap(me, cap);
		invites.remove(inviteId);
		Match game = newGame(invite.from(), me);
		return map("status", "Game started against " + invite.from().name, "gameId", game.id);
	}

	private Map<String, Object> randomGame(User me, int cap) {
		checkCap(me, cap);
		if (waiting != null && waiting != me && activeGames(waiting) < waitingCap) {
			Match game = newGame(waiting, me);
			waiting = null;
			return map("status", "Game started against " + game.users[0].name, "gameId", game.id);
		}
		waiting = me;
		waitingCap = cap;
		return map("status", "Waiting for an opponent");
	}

	private Map<String, Object> gameList(User me) {
		List<Object> mine = new ArrayList<Object>(), theirs = new ArrayList<Object>(), finished = new ArrayList<Object>();
		for (Match game : games.values()) {
			int seat = game.seat(me);
			if (seat < 0 || (game.finished && game.cleared[seat])) continue;
			(game.finished ? finished : game.current == seat ? mine : theirs).add(game.summary(seat));
		}
		List<Object> invited = new ArrayList<Object>();
		for (Invite invite : invites.values())
			if (invite.to() == me) invited.add(map("invitedBy", invite.from().name, "id", invite.id()));
		return map("mineCount", me.mineCount, "userId", me.id, "myGames", mine, "opponentGames", theirs,
				"finishedGames", finished, "invites", invited);
	}

	/** The hash is md5 (32 hex digits) of sessionId + mineCt as sent + HASH_SALT. */
	private Map<String, Object> addMines(User me, String sessionId, String mineCt, String hash) {
		int count = Integer.parseInt(mineCt.trim());
		if (count <= 0 || !md5(sessionId + mineCt + HASH_SALT).equalsIgnoreCase(hash)) throw new Refused("Mine purchase not verified");
		me.mineCount += count;
		return map("status", count + " mines added", "mineCount", me.mineCount);
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private Map<String, Object> wordCheck(String words) {
		List<Object> results = new ArrayList<Object>();
		for (String item : words.split("\\?")) {
			int bar = item.lastIndexOf('|');
			if (bar < 0) continue;
			int id = Integer.parseInt(item.substring(bar + 1).trim());
			results.add(map("id", id, "status", isWord(item.substring(0, bar)) ? 1 : 0));
		}
		return map("wordResults", results);
	}

	// ---- small helpers: form fields, JSON text ----

	private static int num(Map<String, String> f, String key) {
		try {
			return Integer.parseInt(f.getOrDefault(key, "").trim());
		} catch (NumberFormatException e) {
			throw new Refused("Missing or invalid " + key);
		}
	}

	private static Map<String, String> parseForm(String text) {
		Map<String, String> form = new HashMap<String, String>();
		if (text == null) return form;
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) continue;
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return form;
	}

	static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return m;
	}

	/** Strings, numbers, booleans, maps (objects) and lists (arrays) to JSON text. */
	static String json(Object value) {
		StringBuilder sb = new StringBuilder();
		if (value instanceof Map<?, ?> m) {
			sb.append('{');
			for (Map.Entry<?, ?> e : m.entrySet())
				sb.append(sb.length() > 1 ? "," : "").append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
			return sb.append('}').toString();
		}
		if (value instanceof Collection<?> c) {
			sb.append('[');
			for (Object o : c) sb.append(sb.length() > 1 ? "," : "").append(json(o));
			return sb.append(']').toString();
		}
		if (value instanceof Number || value instanceof Boolean) return value.toString();
		if (value == null) return "null";
		sb.append('"');
		for (char ch : value.toString().toCharArray()) {
			if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
			else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
			else sb.append(ch);
		}
		return sb.append('"').toString();
	}
}
