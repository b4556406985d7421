/*
 * Plays words through the touch interface against the server, and checks both the game state and,
 * through the recording relay, what was sent. Scores and turn changes arrive asynchronously. So
 * each test waits on a condition instead of reading state right after the tap. The word-check
 * tests set the purchase flag in preferences before opening the game. They read the check's
 * verdict as a single coloured Rectangle among the game scene's children.
 */
package com.selvarix.wordcraft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.andengine.entity.primitive.Rectangle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest extends PlayHarness {

	@Test
	public void aWordDraggedOntoTheBoardIsPlayedAndScored() throws Exception {
		openGame("CATSXYZ");
		assertTrue(WordCraft.mGame.isMyTurn());
		drag(rack("C"), square(6, 6));
		drag(rack("A"), square(7, 6));
		drag(rack("T"), square(8, 6));
		assertEquals(3, WordCraft.tileManager.getMyBoardTiles(false).size());
		// This is the same spot as tapPlay(); with tiles on the board the button there plays them.
		tap(57, 762);
		waitFor(() -> WordCraft.mGame.myScore == 5);
		assertFalse(WordCraft.mGame.isMyTurn());
		assertEquals("alice: 5", WordCraft.mGame.myName + ": " + WordCraft.mGame.myScore);
	}

	@Test
	public void tilesOutOfLineShowTheToastAndSendNothing() throws Exception {
		openGame("CATSXYZ");
		drag(rack("C"), square(6, 6));
		drag(rack("A"), square(7, 7));
		tapPlay();
		assertTrue(toast().startsWith("Invalid tile placement"));
		// Validation happens on the client: nothing reached game/play, and the tiles stay on the
		// board for another try.
		assertTrue(sent("game/play").isEmpty());
		assertTrue(WordCraft.mGame.isMyTurn());
		assertEquals(2, WordCraft.tileManager.getMyBoardTiles(false).size());
	}

	@Test
	public void theRackRefillsAndTheNextWordStacksOnAndRunsThroughPlayedTiles() throws Exception {
		openGame("CATOSXY");
		// Slots 3 to 6 hold O, S, X and Y, the tiles this play leaves on the rack.
		List<Tile> kept = Arrays.asList(Arrays.copyOfRange(WordCraft.tileManager.getMyRackTiles(), 3, 7));
		drag(rack("C"), square(6, 6));
		drag(rack("A"), square(7, 6));
		drag(rack("T"), square(8, 6));
		tapPlay();
		waitFor(() -> !WordCraft.mGame.isMyTurn());
		assertTrue(Arrays.asList(WordCraft.tileManager.getMyRackTiles()).containsAll(kept));
		// The three used slots have been refilled.
		assertFalse(rackLetters().contains("."));
		// Once played, the C can no longer be moved.
		assertFalse(top(6, 6).mIsMoveable);
		// bob passes by calling the server as himself, so the turn comes back to this player.
		bobCalls("game/pass");
		pollUntilMyTurn();
		drag(rack("O"), square(6, 6)); // onto the played C
		drag(rack("S"), square(9, 6)); // past the played A and T
		tapPlay();
		waitFor(() -> WordCraft.mGame.myScore == 9); // CAT 5, then OATS 4
		// The second play request lists the two new tiles in either order. Each is written as
		// letter and x, then y, then an id, and the two are joined by ?.
		assertTrue(sent("game/play").get(1).matches(".*tiles=(O6\\|6\\|\\d+\\?S9|S9\\|6\\|\\d+\\?O6)\\|6\\|\\d+&.*"));
		assertEquals(2, WordCraft.tileManager.getTileStack(6, 6).size());
		assertEquals("O", top(6, 6).mLetter);
	}

	private boolean indicator(float red, float green) {
		List<Rectangle> shown = onBoard(Rectangle.class);
		// Exactly one rectangle must show, so a stale indicator next to a new one fails. (0, 1)
		// reads as green and (1, 0) as red.
		return shown.size() == 1 && shown.get(0).getRed() == red && shown.get(0).getGreen() == green;
	}

	private String lastWordCheck() {
		List<String> checks = sent("game/wordCheck");
		// Returns an empty string when no check was sent, so contains and startsWith still work.
		return checks.isEmpty() ? "" : checks.get(checks.size() - 1);
	}

	@Test
	public void boughtWordCheckMarksAWordGreenOrRedASecondAfterTheTilesMove() throws Exception {
		prefs().edit().putBoolean("iwc_enabled", true).commit();
		openGame("CATSXYZ");
		drag(rack("C"), square(6, 6));
		drag(rack("A"), square(7, 6));
		drag(rack("T"), square(8, 6));
		// Right after the drags no check for CAT has been sent yet; the check comes after a delay.
		assertFalse(lastWordCheck().contains("CAT|"));
		waitFor(() -> indicator(0, 1));
		assertTrue(lastWordCheck().matches("words=CAT\\|\\d+&.*"));
		drag(rack("Z"), square(9, 6));
		// Adding Z makes CATZ, which the check marks red.
		waitFor(() -> indicator(1, 0));
		assertTrue(lastWordCheck().startsWith("words=CATZ|"));
	}

	@Test
	public void withoutTheWordCheckBoughtNoWordIsChecked() throws Exception {
		prefs().edit().putBoolean("iwc_enabled", false).commit();
		openGame("CATSXYZ");
		drag(rack("C"), square(6, 6));
		drag(rack("A"), square(7, 6));
		drag(rack("T"), square(8, 6));
		// 1.5 seconds is past the one-second delay after which a bought check would have been
		// sent.
		idle(1500);
		settle();
		assertTrue(sent("game/wordCheck").isEmpty());
		assertTrue(onBoard(Rectangle.class).isEmpty());
	}
}
