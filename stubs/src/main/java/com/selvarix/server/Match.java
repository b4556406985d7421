/*
 * A plain stand-in for WordCraft's game server, keeping its state in memory: one game between
 * two players, with its board, tile bag, racks, mines and chat. The rules, kept simple:
 * - 13x13 board; each square holds a stack of up to 5 tiles, and the top letters form the words.
 * - A play puts tiles from your rack in one row or column, with no gaps; the first play covers
 *   the centre (6,6), later ones touch or stack on tiles already there. Every word of two or more
 *   letters that runs through a new tile must be in the word list.
 * - Score of a play: for each word formed, the sum of the letter values of its top tiles (blank
 *   0, a special tile 3 times its value); there are no square multipliers.
 * - Mines: a tile played onto a square holding the opponent's mine sets it off: the mine is gone,
 *   the tile is cracked (hitMine in the state that follows the turn), and every word through it
 *   scores nothing this turn. A player's tile on their own mine just removes it.
 * - The game ends when the bag and the mover's rack are empty, after two passes in a row (one by
 *   each player), or on a resignation (the other player wins).
 */
package com.selvarix.server;

import com.selvarix.server.GameServer.Refused;
import com.selvarix.server.GameServer.User;

import java.util.*;

import static com.selvarix.server.GameServer.map;

final class Match {
	static final int SIZE = 13, CENTRE = 6, RACK = 7, MAX_STACK = 5, MAX_MINES = 7, SPECIALS = 6;
	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ-";
	private static final int[] COUNTS = {9, 2, 2, 4, 12, 2, 3, 2, 9, 1, 1, 4, 2, 6, 8, 2, 1, 6, 4, 6, 4, 2, 2, 1, 2, 1, 2};
	private static final int[] VALUES = {1, 3, 3, 2, 1, 4, 2, 4, 1, 8, 5, 1, 3, 1, 1, 3, 10, 1, 1, 1, 1, 4, 4, 8, 4, 10, 0};

	static final class Tile {
		final int id;
		char letter;          // 'A'..'Z', or '-' for a blank
		String bl = "";       // a blank's chosen letter once played
		boolean special, hitMine, cracked;
		int turn = -1;        // the turnNumber it was played in
		Tile(int id, char letter) { this.id = id; this.letter = letter; }
		char shown() { return bl.isEmpty() ? letter : bl.charAt(0); }
		int value() { return letter == '-' ? 0 : VALUES[LETTERS.indexOf(letter)] * (special ? 3 : 1); }
	}

	record Mine(int x, int y, int seat) {}
	record Chat(int seat, String text) {}

	final int id;
	final User[] users;
	private final GameServer server;
	private final Random random;
	private final List<List<Tile>> board = new ArrayList<List<Tile>>(); // index y * SIZE + x
	private final List<Tile> bag = new ArrayList<Tile>();
	private final List<List<Tile>> racks = List.of(new ArrayList<Tile>(), new ArrayList<Tile>());
	private final List<Mine> mines = new ArrayList<Mine>();
	private final List<Chat> chat = new ArrayList<Chat>();
	private final int[] score = new int[2], turns = new int[2], minesPlaced = new int[2], unread = new int[2];
	private final String[] lastSent = new String[2]; // the last full state sent to each seat
	final boolean[] cleared = new boolean[2];
	int current, turnNumber, passes, nextTileId = 1;
	boolean finished;
	String lastTurnStr;
	long turnTime = now();

	Match(int id, User first, User second, GameServer server, Random random) {
		this.id = id;
		this.users = new User[] {first, second};
		this.server = server;
		this.random = random;
		for (int i = 0; i < SIZE * SIZE; i++) board.add(new ArrayList<Tile>());
		List<Character> letters = new ArrayList<Character>();
		for (int l = 0; l < LETTERS.length(); l++)
			for (int n = 0; n < COUNTS[l]; n++) letters.add(LETTERS.charAt(l));
		Collections.shuffle(letters, random);
		for (char c : letters) bag.add(new Tile(nextTileId++, c));
		for (int marked = 0; marked < SPECIALS; ) {
			Tile t = bag.get(random.nextInt(bag.size()));
			if (t.letter != '-' && !t.special) { t.special = true; marked++; }
		}
		draw(0);
		draw(1);
	}

	private static long now() { return System.currentTimeMillis() / 1000; }

	private static void check(boolean ok, String message) {
		if (!ok) throw new Refused(message);
	}

	int seat(User user) { return users[0] == user ? 0 : users[1] == user ? 1 : -1; }

	private List<Tile> stack(int x, int y) { return board.get(y * SIZE + x); }

	private static boolean inside(int x, int y) { return x >= 0 && y >= 0 && x < SIZE && y < SIZE; }

	private void draw(int seat) {
		while (racks.get(seat).size() < RACK && !bag.isEmpty()) racks.get(seat).add(bag.remove(bag.size() - 1));
	}

	private void checkTurn(int seat) {
		check(!finished, "This game is over");
		check(current == seat, "It is not your turn");
	}

	private Tile fromRack(int seat, int tileId) {
		for (Tile t : racks.get(seat)) if (t.id == tileId) return t;
		throw new Refused("Tile " + tileId + " is not in your rack");
	}

	/** "A3|4|12?B4|4|13" (letter, x, y, tile id) to {letter, x, y, id} rows. */
	private static List<int[]> parseTiles(String text) {
		List<int[]> rows = new ArrayList<int[]>();
		for (String part : text.split("\\?")) {
			if (part.isEmpty()) continue;
			String[] f = part.split("\\|");
			check(f.length == 3 && f[0].length() > 1, "Bad tile: " + part);
			try {
				rows.add(new int[] {Character.toUpperCase(f[0].charAt(0)), Integer.parseInt(f[0].substring(1)),
						Integer.parseInt(f[1]), Integer.parseInt(f[2])});
			} catch (NumberFormatException e) {
				throw new Refused("Bad tile: " + part);
			}
		}
		return rows;
	}

	/** Ends the mover's turn; the game ends too when gameOver. */
	private void endTurn(int seat, String text, boolean gameOver) {
		turns[seat]++;
		turnNumber++;
		current = 1 - seat;
		lastTurnStr = text;
		turnTime = now();
		if (gameOver) {
			finished = true;
			String result = score[0] == score[1] ? "a draw" : users[score[0] > score[1] ? 0 : 1].name + " won";
			lastTurnStr += ". Game over: " + result + " " + score[seat] + " to " + score[1 - seat];
		}
	}

	Map<String, Object> play(int seat, String text) {
		checkTurn(seat);
		char[][] grid = new char[SIZE][SIZE];   // top letters once the new tiles are down
		boolean[][] isNew = new boolean[SIZE][SIZE];
		boolean boardEmpty = true;
		for (int x = 0; x < SIZE; x++)
			for (int y = 0; y < SIZE; y++)
				if (!stack(x, y).isEmpty()) {
					grid[x][y] = stack(x, y).get(stack(x, y).size() - 1).shown();
					boardEmpty = false;
				}
		List<Tile> placed = new ArrayList<Tile>();
		List<int[]> rows = parseTiles(text);
		check(!rows.isEmpty(), "No tiles played");
		for (int[] r : rows) {
			Tile t = fromRack(seat, r[3]);
			check(!placed.contains(t), "Tile " + t.id + " played twice");
			check(inside(r[1], r[2]), "Square " + r[1] + "," + r[2] + " is off the board");
			check(!isNew[r[1]][r[2]], "Two tiles on square " + r[1] + "," + r[2]);
			check(stack(r[1], r[2]).size() < MAX_STACK, "The stack at " + r[1] + "," + r[2] + " is full");
			char shown = t.letter == '-' ? (char) r[0] : t.letter;
			check(shown >= 'A' && shown <= 'Z', "Choose a letter for the blank tile");
			isNew[r[1]][r[2]] = true;
			grid[r[1]][r[2]] = shown;
			placed.add(t);
		}
		int x0 = SIZE, x1 = -1, y0 = SIZE, y1 = -1;
		boolean touches = false;
		for (int[] r : rows) {
			x0 = Math.min(x0, r[1]); x1 = Math.max(x1, r[1]);
			y0 = Math.min(y0, r[2]); y1 = Math.max(y1, r[2]);
			touches |= !stack(r[1], r[2]).isEmpty();
			for (int[] d : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
				int nx = r[1] + d[0], ny = r[2] + d[1];
				touches |= inside(nx, ny) && !stack(nx, ny).isEmpty();
			}
		}
		check(x0 == x1 || y0 == y1, "Tiles must be in one row or column");
		for (int x = x0; x <= x1; x++)
			for (int y = y0; y <= y1; y++) check(grid[x][y] != 0, "Tiles must be connected, with no gaps");
		if (boardEmpty) check(isNew[CENTRE][CENTRE], "The first word must cover the centre square");
		else check(touches, "Tiles must connect to the tiles on the board");

		// Every run of two or more letters, across or down, through a new tile: {x, y, dx, dy, length}
		Map<String, int[]> runs = new LinkedHashMap<String, int[]>();
		for (int[] r : rows)
			for (int[] d : new int[][] {{1, 0}, {0, 1}}) {
				int x = r[1], y = r[2], len = 0;
				while (inside(x - d[0], y - d[1]) && grid[x - d[0]][y - d[1]] != 0) { x -= d[0]; y -= d[1]; }
				while (inside(x + len * d[0], y + len * d[1]) && grid[x + len * d[0]][y + len * d[1]] != 0) len++;
				if (len > 1) runs.put(x + "," + y + "," + d[0], new int[] {x, y, d[0], d[1], len});
			}
		check(!runs.isEmpty(), "A play must form a word of at least two letters");
		List<String> words = new ArrayList<String>(), wrong = new ArrayList<String>();
		for (int[] w : runs.values()) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < w[4]; i++) sb.append(grid[w[0] + i * w[2]][w[1] + i * w[3]]);
			words.add(sb.toString());
			if (!server.isWord(sb.toString())) wrong.add(sb.toString());
		}
		check(wrong.isEmpty(), String.join(", ", wrong) + (wrong.size() == 1 ? " is not a valid word" : " are not valid words"));

		boolean hit = false;
		for (int i = 0; i < rows.size(); i++) {
			Tile t = placed.get(i);
			int x = rows.get(i)[1], y = rows.get(i)[2];
			if (t.letter == '-') t.bl = String.valueOf(grid[x][y]);
			t.turn = turnNumber;
			racks.get(seat).remove(t);
			stack(x, y).add(t);
			for (Iterator<Mine> it = mines.iterator(); it.hasNext(); ) {
				Mine m = it.next();
				if (m.x() != x || m.y() != y) continue;
				it.remove();
				if (m.seat() != seat) t.hitMine = t.cracked = hit = true;
			}
		}
		int points = 0;
		for (int[] w : runs.values()) {
			int sum = 0;
			boolean blownUp = false;
			for (int i = 0; i < w[4]; i++) {
				List<Tile> s = stack(w[0] + i * w[2], w[1] + i * w[3]);
				Tile top = s.get(s.size() - 1);
				sum += top.value();
				blownUp |= top.hitMine && top.turn == turnNumber;
			}
			if (!blownUp) points += sum;
		}
		score[seat] += points;
		draw(seat);
		passes = 0;
		String played = String.join(", ", words) + " for " + points + " point" + (points == 1 ? "" : "s") + (hit ? " and hit a mine" : "");
		endTurn(seat, users[seat].name + " played " + played, bag.isEmpty() && racks.get(seat).isEmpty());
		Map<String, Object> reply = map("status", "You played " + played);
		if (hit) reply.put("hitMine", 1);
		return reply;
	}

	Map<String, Object> pass(int seat) {
		checkTurn(seat);
		passes++;
		endTurn(seat, users[seat].name + " passed", passes >= 2);
		return map("status", "You passed");
	}

	/** The swapped tiles go back into the bag after the new ones are drawn. */
	Map<String, Object> swap(int seat, String text) {
		checkTurn(seat);
		List<Tile> out = new ArrayList<Tile>();
		for (String part : text.split("\\|")) {
			if (part.trim().isEmpty()) continue;
			Tile t;
			try {
				t = fromRack(seat, Integer.parseInt(part.trim()));
			} catch (NumberFormatException e) {
				throw new Refused("Bad tile id: " + part);
			}
			check(!out.contains(t), "Tile " + t.id + " swapped twice");
			out.add(t);
		}
		check(!out.isEmpty(), "No tiles to swap");
		check(bag.size() >= out.size(), "Only " + bag.size() + " tiles left in the bag");
		racks.get(seat).removeAll(out);
		draw(seat);
		bag.addAll(out);
		Collections.shuffle(bag, random);
		passes = 0;
		String swapped = out.size() + " tile" + (out.size() == 1 ? "" : "s");
		endTurn(seat, users[seat].name + " swapped " + swapped, false);
		return map("status", "You swapped " + swapped);
	}

	Map<String, Object> resign(int seat) {
		check(!finished, "This game is over");
		finished = true;
		turnNumber++;
		turnTime = now();
		lastTurnStr = users[seat].name + " resigned. Game over: " + users[1 - seat].name + " won";
		return map("status", "You resigned");
	}

	/** Mines: on your turn, on empty squares, at most MAX_MINES per player per game. */
	Map<String, Object> placeMines(int seat, String text) {
		checkTurn(seat);
		List<int[]> rows = parseTiles(text);
		User user = users[seat];
		check(!rows.isEmpty(), "No mines placed");
		check(minesPlaced[seat] + rows.size() <= MAX_MINES, "You can place only " + MAX_MINES + " mines in a game");
		check(user.mineCount >= rows.size(), "You do not have enough mines");
		Set<Integer> squares = new HashSet<Integer>();
		for (int[] r : rows) {
			check(inside(r[1], r[2]), "Square " + r[1] + "," + r[2] + " is off the board");
			check(stack(r[1], r[2]).isEmpty(), "Mines can only go on empty squares");
			check(squares.add(r[2] * SIZE + r[1]) && !mines.contains(new Mine(r[1], r[2], seat)), "You already have a mine at " + r[1] + "," + r[2]);
		}
		List<Object> flags = new ArrayList<Object>();
		for (int[] r : rows) {
			mines.add(new Mine(r[1], r[2], seat));
			flags.add(map("xPos", r[1], "yPos", r[2]));
		}
		user.mineCount -= rows.size();
		minesPlaced[seat] += rows.size();
		return map("mineCount", user.mineCount, "minesPlaced", minesPlaced[seat],
				"status", "You placed " + rows.size() + " mine" + (rows.size() == 1 ? "" : "s"), "newFlags", flags);
	}

	/** noUpdate when the client has this turn and this seat's state is as last sent to it. */
	Map<String, Object> state(int seat, int clientTurn) {
		Map<String, Object> s = map("gameId", id);
		if (lastTurnStr != null) s.put("lastTurnStr", lastTurnStr);
		List<Object> flags = new ArrayList<Object>(), boardTiles = new ArrayList<Object>(), myTiles = new ArrayList<Object>();
		for (Mine m : mines) if (m.seat() == seat) flags.add(map("xPos", m.x(), "yPos", m.y()));
		for (int y = 0; y < SIZE; y++)
			for (int x = 0; x < SIZE; x++)
				for (int h = 0; h < stack(x, y).size(); h++) {
					Tile t = stack(x, y).get(h);
					boolean fresh = t.turn == turnNumber - 1;
					boardTiles.add(map("letter", String.valueOf(t.letter), "bl", t.bl, "xPos", x, "yPos", y, "fresh", fresh ? 1 : 0,
							"hitMine", t.hitMine && fresh ? 1 : 0, "height", h, "isSpecial", t.special, "cracked", t.cracked));
				}
		for (Tile t : racks.get(seat)) myTiles.add(map("id", t.id, "letter", String.valueOf(t.letter), "isSpecial", t.special));
		s.putAll(map("an", GameServer.adNetwork, "af", GameServer.adFrequency, "turnNumber", turnNumber, "isMyTurn", !finished && current == seat,
				"myScore", score[seat], "myPlayerName", users[seat].name, "opponentPlayerName", users[1 - seat].name,
				"opponentScore", score[1 - seat], "tilesRemaining", String.valueOf(bag.size()), "mineCount", users[seat].mineCount,
				"turnCount", turns[seat], "chatMessageCt", unread[seat], "flags", flags, "boardTiles", boardTiles,
				"myTiles", myTiles, "minesPlaced", minesPlaced[seat]));
		String text = GameServer.json(s);
		if (clientTurn == turnNumber && text.equals(lastSent[seat])) return map("noUpdate", true);
		lastSent[seat] = text;
		return s;
	}

	Map<String, Object> summary(int seat) {
		return map("opponentName", users[1 - seat].name, "lastTurnStr", lastTurnStr == null ? "New game" : lastTurnStr,
				"turnTime", (int) turnTime, "id", id, "chatMessageCt", unread[seat]);
	}

	/** All messages, oldest first; reading them clears this seat's unread count. */
	Map<String, Object> chatMessages(int seat) {
		List<Object> messages = new ArrayList<Object>();
		for (Chat c : chat) messages.add(map("myMessage", c.seat() == seat, "name", users[c.seat()].name, "message", c.text()));
		unread[seat] = 0;
		return map("messages", messages);
	}

	Map<String, Object> sendChat(int seat, String message) {
		check(!message.trim().isEmpty(), "The message is empty");
		chat.add(new Chat(seat, message));
		unread[1 - seat]++;
		return map("status", "Message sent");
	}

	/** See GameServer.setRack (for tests only). */
	void setRack(int seat, String letters) {
		List<Tile> rack = racks.get(seat);
		String up = letters.toUpperCase();
		for (char c : up.toCharArray()) if (LETTERS.indexOf(c) < 0) throw new IllegalArgumentException("not a tile letter: " + c);
		while (rack.size() > up.length()) bag.add(rack.remove(rack.size() - 1));
		while (rack.size() < up.length()) rack.add(bag.isEmpty() ? new Tile(nextTileId++, 'E') : bag.remove(bag.size() - 1));
		for (int i = 0; i < up.length(); i++) {
			rack.get(i).letter = up.charAt(i);
			rack.get(i).special = false;
		}
	}
}
