/*
 * Moves tiles by dragging and tapping and checks where they land, what the rack holds and which
 * buttons show. The bottom bar changes with the board: pass and shuffle show while no tile is
 * placed, play and clear once one is. One test scrolls the view first so the board's corner can be
 * reached by dragging.
 */
package com.selvarix.wordcraft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.selvarix.wordcraft.scene.ChooseTileScene;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TilesTest extends PlayHarness {

	@Test
	public void aTileGoesToTheBoardAndBackWithPlayAndClearShownMeanwhile() throws Exception {
		openGame("CATSXYZ");
		Tile c = WordCraft.tileManager.getMyRackTiles()[0];
		assertTrue(shown("ui-button-pass") && shown("ui-button-shuffle"));
		drag(rack("C"), square(6, 6));
		assertSame(c, top(6, 6));
		assertTrue(shown("ui-button-play") && shown("ui-button-clear"));
		assertFalse(shown("ui-button-pass") || shown("ui-button-shuffle"));
		// Dragging to the last slot puts C at the end, and the other letters close up to the left,
		// giving ATSXYZC.
		drag(square(6, 6), slot(6));
		assertNull(top(6, 6));
		assertEquals("ATSXYZC", rackLetters());
		assertTrue(shown("ui-button-pass") && shown("ui-button-shuffle"));
		assertFalse(shown("ui-button-play") || shown("ui-button-clear"));
	}

	@Test
	public void aDropOnATakenSquareGoesToAFreeNeighbour() throws Exception {
		openGame("CATSXYZ");
		drag(rack("C"), square(6, 6));
		drag(rack("A"), square(6, 6));
		// The second drop does not stack on a tile placed this turn, so (6, 6) still holds one
		// tile.
		assertEquals(1, WordCraft.tileManager.getTileStack(6, 6).size());
		assertEquals("C", top(6, 6).mLetter);
		assertEquals("A", top(6, 5).mLetter);
	}

	@Test
	public void aDropIntoAFullCornerLandsOnAFreeSquareOfTheBoard() throws Exception {
		openGame("PLUMBED");
		drag(new float[] { 100, 100 }, new float[] { 450, 600 }); // scrolls to the top-left corner
		drag(rack("P"), square(0, 0));
		drag(rack("L"), square(1, 0));
		drag(rack("U"), square(0, 1));
		drag(rack("M"), square(1, 1));
		// With (0, 0), (1, 0), (0, 1) and (1, 1) all taken, B is dropped where none of its
		// neighbours is free.
		drag(rack("B"), square(0, 0));
		assertEquals("P", top(0, 0).mLetter);
		// It lands at (0, 2), the square the board-wide search in RulesTest also picks.
		assertEquals("B", top(0, 2).mLetter);
		assertEquals(5, WordCraft.tileManager.getMyBoardTiles(false).size());
		drag(square(0, 2), slot(6));
		assertNull(top(0, 2));
		assertTrue(rackLetters().contains("B"));
	}

	@Test
	public void shuffleReordersTheRackAndClearRecallsTheBoard() throws Exception {
		openGame("CATSXYZ");
		String before = rackLetters();
		// Taps up to five times, since one shuffle can leave the order as it was.
		for (int i = 0; i < 5 && rackLetters().equals(before); i++)
			tap(168, 762);
		assertNotEquals(before, rackLetters());
		char[] letters = rackLetters().toCharArray();
		Arrays.sort(letters);
		// Sorted, the letters are the same seven as before.
		assertEquals("ACSTXYZ", new String(letters));
		drag(rack("C"), square(6, 6));
		drag(rack("A"), square(7, 6));
		// With tiles on the board, the same spot is the clear button, which recalls them.
		tap(168, 762);
		assertTrue(WordCraft.tileManager.getMyBoardTiles(false).isEmpty());
		assertFalse(rackLetters().contains("."));
		// After the recall, the shuffle button shows again.
		assertTrue(shown("ui-button-shuffle"));
	}

	@Test
	public void aBlankTakesTheLetterChosenForItAndPlaysIt() throws Exception {
		openGame("-ATSXYZ");
		drag(rack("-"), square(6, 6));
		Tile blank = top(6, 6);
		assertTrue(WordCraft.mGameScene.getChildScene() instanceof ChooseTileScene);
		// x is 88 + 75 × 2 = 238.
		tap(88 + 75 * 2, 165); // C, the third letter of the first row
		assertFalse(WordCraft.mGameScene.hasChildScene());
		assertEquals("C", blank.mBlankLetter);
		// The blank now shows frame 2, the frame of the chosen letter.
		assertEquals(2, blank.getCurrentTileIndex());
		drag(rack("A"), square(7, 6));
		drag(rack("T"), square(8, 6));
		tapPlay();
		waitFor(() -> !WordCraft.mGame.isMyTurn());
		// The play request sends the blank as the letter chosen for it.
		assertTrue(sent("game/play").get(0).contains("C6|6|"));
		assertEquals(2, WordCraft.mGame.myScore);
		// The tile array gives the lowercase letter for that frame.
		assertEquals("c", WordCraft.tileArray.get(top(6, 6).getCurrentTileIndex()));
	}
}
