/*
 * Covers the two turn actions that place no word: swapping rack tiles through the overlay, and
 * passing after a confirmation. Results are checked in three places: the request the relay
 * recorded, the player's rack, and whose turn the server reports when asked as bob.
 */
package com.selvarix.wordcraft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvarix.wordcraft.scene.SwapTilesScene;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwapPassTest extends PlayHarness {

	/** Rack tile i as the swap overlay shows it. */
	private void tapSwapTile(int i) {
		// For example, slot 6 is at x 48 + 62 × 6 = 420.
		tap(48 + 62 * i, 513);
	}

	private boolean bobToMove() throws Exception {
		// The reply is bob's view, so isMyTurn here means it is bob's turn.
		return bobCalls("game/state", "turnNumber", "-1").getBoolean("isMyTurn");
	}

	@Test
	public void theSelectedTilesAreSwappedAndTheTurnPasses() throws Exception {
		openGame("CATSXYZ");
		// Cloned so the list keeps the old order after the rack array changes.
		List<Tile> before = Arrays.asList(WordCraft.tileManager.getMyRackTiles().clone());
		tap(279, 762);
		assertTrue(WordCraft.mGameScene.getChildScene() instanceof SwapTilesScene);
		tapSwapTile(0);
		tapSwapTile(6);
		tap(395, 587); // OK
		assertFalse(WordCraft.mGameScene.hasChildScene());
		waitFor(() -> !WordCraft.mGame.isMyTurn());
		settle();
		// The swap body names both chosen tiles by id, joined by |.
		assertEquals(Arrays.asList("gameId=" + gameId + "&swapTileStr=" + before.get(0).getId() + "|" + before.get(6).getId() + "&sessionId=" + alice),
				sent("game/swap"));
		List<Tile> after = Arrays.asList(WordCraft.tileManager.getMyRackTiles());
		assertTrue(after.containsAll(before.subList(1, 6)));
		// The two swapped tiles are gone and their slots have been filled.
		assertFalse(after.contains(before.get(0)) || after.contains(before.get(6)) || after.contains(null));
		assertTrue(bobToMove());
	}

	@Test
	public void okWithNoTileSelectedOnlyClosesTheOverlay() throws Exception {
		openGame("CATSXYZ");
		tap(279, 762);
		tapSwapTile(2);
		tapSwapTile(2); // selected, then not
		tap(395, 587);
		assertFalse(WordCraft.mGameScene.hasChildScene());
		assertTrue(sent("game/swap").isEmpty());
		assertTrue(WordCraft.mGame.isMyTurn());
		// The rack is unchanged, still in its original order.
		assertEquals("CATSXYZ", rackLetters());
	}

	@Test
	public void passingAfterYesHandsTheTurnToBob() throws Exception {
		openGame("CATSXYZ");
		tap(57, 762);
		// With no tiles on the board, this button asks for confirmation before passing.
		assertTrue(dialog().isShowing());
		answerYes();
		waitFor(() -> !WordCraft.mGame.isMyTurn());
		assertEquals(1, sent("game/pass").size());
		assertTrue(bobToMove());
	}
}
