/*
 * Tests the rule code directly on the objects a launched app builds, with no calls to the server.
 * Each test adds tiles straight to the TileManager. mine() and fixed() differ only in one flag.
 * validateTiles and canBePlayedOn treat mine() tiles as this turn's placement and fixed() tiles as
 * already played. The launch runs before each test, so the board and rack start fresh every time.
 */
package com.selvarix.wordcraft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.selvarix.billing.IapItems;
import com.selvarix.util.Point2D;

import org.andengine.util.math.MathUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The board, rack and ad rules, on a launched WordCraft's own Board, TileManager and Game. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends GameHarness {

	private TileManager tiles;
	private Board board;
	/**
	 * Each added tile gets its own id.
	 */
	private int nextId = 1;

	@Before
	public void launchGame() {
		launch();
		tiles = WordCraft.tileManager;
		board = WordCraft.mGame.mBoard;
	}

	private Tile mine(int x, int y) {
		return tiles.addBoardTile(x, y, "a", "", -1, nextId++, true, false, false);
	}

	private Tile fixed(int x, int y) {
		return tiles.addBoardTile(x, y, "b", "", -1, nextId++, false, false, false);
	}

	@Test
	public void theBoardMirrorsOneQuadrantFourWays() {
		for (int x = 0; x < 13; x++)
			for (int y = 0; y < 13; y++) {
				// Comparing x with 12 - x and y with 12 - y over all 169 squares checks both
				// mirror axes of the 13 × 13 board.
				assertEquals(board.GetBoardChar(x, y), board.GetBoardChar(12 - x, y));
				assertEquals(board.GetBoardChar(x, y), board.GetBoardChar(x, 12 - y));
			}
		assertEquals('5', board.GetBoardChar(6, 6));
		assertEquals('7', board.GetBoardChar(6, 12));
		assertEquals('1', board.GetBoardChar(12, 6));
	}

	@Test
	public void placementMustBeOneConnectedLine() {
		// An empty placement is not valid.
		assertFalse(board.validateTiles());
		mine(3, 4);
		mine(5, 4);
		// Two tiles with a gap between them are not connected.
		assertFalse(board.validateTiles());
		fixed(4, 4);
		// An already played tile in the gap joins them into one line.
		assertTrue(board.validateTiles());
		mine(5, 5);
		// A tile off that row breaks the line.
		assertFalse(board.validateTiles());
	}

	@Test
	public void tilesStackUpToFiveAndOnlyOnPlayedTiles() {
		Tile bottom = fixed(2, 2);
		Tile top = mine(2, 2);
		// A tile placed on a played one sits one level up.
		assertEquals(1, top.height);
		assertSame(top, tiles.getTileByPosition(2, 2, -1));
		assertSame(bottom, tiles.getTileByPosition(2, 2, 0));
		// The stacked tile is drawn 6 above its square's y of 2 × 100.0001, so at 194.0002.
		assertEquals(2 * 100.0001f - 6, top.getY(), 0.001f);
		Tile probe = new Tile(0, 0, app.getVertexBufferObjectManager(), "c", false, false, false);
		// Nothing may go on a stack whose top tile was placed this turn.
		assertFalse(tiles.canBePlayedOn(2, 2, probe));
		for (int i = 0; i < 4; i++)
			fixed(3, 3);
		// Four levels still leave room for a fifth; once the fifth is added, no more can go on.
		assertTrue(tiles.canBePlayedOn(3, 3, probe));
		fixed(3, 3);
		assertFalse(tiles.canBePlayedOn(3, 3, probe));
		Tile mineTile = new Tile(0, 0, app.getVertexBufferObjectManager(), "c", false, true, false);
		assertFalse(tiles.canBePlayedOn(0, 3, mineTile));
		assertTrue(tiles.canBePlayedOn(2, 1, mineTile));
	}

	@Test
	public void aTakenSquareGivesTheFirstFreeNeighbour() {
		Tile tile = new Tile(0, 0, app.getVertexBufferObjectManager(), "c", false, false, false);
		mine(6, 5);
		Point2D free = tiles.getFreeTileNearPos(6, 6, tile);
		assertEquals(6, (int) free.x);
		assertEquals(7, (int) free.y);
		// a mine only goes on a plain square: of (1,2)'s neighbours (1,1) is the first
		Tile mineTile = new Tile(0, 0, app.getVertexBufferObjectManager(), "c", false, true, false);
		free = tiles.getFreeTileNearPos(1, 2, mineTile);
		assertEquals(1, (int) free.x);
		assertEquals(1, (int) free.y);
		// with no neighbour free the whole board is searched, for a mine past the empty triple word (0,0)
		fixed(1, 0);
		fixed(0, 1);
		fixed(1, 1);
		free = tiles.getFreeTileNearPos(0, 0, mineTile);
		assertEquals(0, (int) free.x);
		assertEquals(2, (int) free.y);
	}

	@Test
	public void theRackMakesGapsAndPacksAfterRecall() {
		Tile a = tiles.addRackTile(-1, "a", 1, false);
		Tile b = tiles.addRackTile(-1, "b", 2, false);
		// Slot 0 puts c first, even though a and b were added before it with -1.
		Tile c = tiles.addRackTile(0, "c", 3, false);
		Tile[] rack = tiles.getMyRackTiles();
		assertSame(c, rack[0]);
		assertSame(a, rack[1]);
		assertSame(b, rack[2]);
		tiles.moveRackToHover(a);
		// A rack tile reaches the board through the hover state, in this order.
		tiles.moveHoverToBoard(a, 6, 6);
		assertEquals(1, tiles.getMyBoardTiles(false).size());
		tiles.recallTiles(false);
		assertTrue(tiles.getMyBoardTiles(false).isEmpty());
		// After the recall, the three tiles fill the first slots again with no gap, in some order.
		assertPacked(rack, a, b, c);
		tiles.shuffleRack();
		// Shuffling keeps them packed at the front.
		assertPacked(rack, a, b, c);
	}

	private void assertPacked(Tile[] rack, Tile... expected) {
		// Only membership is checked, since recall and shuffle may reorder the tiles.
		java.util.List<Tile> held = java.util.Arrays.asList(rack).subList(0, expected.length);
		assertTrue(held.containsAll(java.util.Arrays.asList(expected)));
		for (int i = expected.length; i < rack.length; i++)
			assertNull(rack[i]);
	}

	@Test
	public void adsNeedSevenTurnsTheDrawAndNoPurchase() {
		Game.adFrequency = 100;
		// Before turnsPlayed is set to 7, no ad shows, even at frequency 100.
		assertFalse(WordCraft.mGame.shouldShowAd());
		app.sharedPreferences.edit().putInt("turnsPlayed", 7).commit();
		assertTrue(WordCraft.mGame.shouldShowAd());
		Game.adFrequency = -1;
		// A negative frequency turns ads off.
		assertFalse(WordCraft.mGame.shouldShowAd());
		Game.adFrequency = 30;
		// Seeding the shared random source makes the thousand draws repeat, so the count near 310
		// is the same on every run.
		MathUtils.RANDOM.setSeed(1);
		int shown = 0;
		for (int i = 0; i < 1000; i++)
			if (WordCraft.mGame.shouldShowAd())
				shown++;
		assertEquals(310, shown, 50);
		app.sharedPreferences.edit().putBoolean("adsDiasbled", true).commit();
		Game.adFrequency = 100;
		// The purchase flag stops ads even at frequency 100.
		assertFalse(WordCraft.mGame.shouldShowAd());
	}

	@Test
	public void md5IsZeroPaddedHex() throws Exception {
		// The expected digest keeps its leading zeros, so the hex string has all 32 characters.
		assertEquals("0000000018e6137ac2caab16074784a6", IapItems.md5("jk8ssl"));
		assertNull(IapItems.md5(null));
	}
}
