/*
 * Tests placing mines, the flags they leave, the store button when none are left, and playing a
 * word onto the opponent's mine. Each test starts in a game from openGame with rack CATSXYZ and
 * alice to move. showMines opens the mine panel. Moves are dragged with screen positions from
 * rack, slot and square, and are sent with tapPlay. bob's moves go straight to the server, and
 * pollUntilMyTurn waits for the game's poll to return alice's turn.
 */
package com.selvarix.wordcraft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.selvarix.ui.GameBox;

import org.andengine.audio.sound.Sound;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MinesTest extends PlayHarness {

	private void showMines() {
		// Taps the mine button on the bottom bar.
		tap(404, 762);
		idle(2500); // the panel slides up and the mines grow in
	}

	private void playCat() {
		// Plays CAT across row 6 from square (6, 6), so alice's turn passes to bob.
		drag(rack("C"), square(6, 6));
		drag(rack("A"), square(7, 6));
		drag(rack("T"), square(8, 6));
		tapPlay();
		waitFor(() -> !WordCraft.mGame.isMyTurn());
	}

	@Test
	public void minesGoOnPlainSquaresAndLeaveFlagsThatGoWhenHit() throws Exception {
		openGame("CATSXYZ");
		showMines();
		// Seven mines are shown on the panel.
		assertEquals(7, WordCraft.tileManager.minesToShow);
		drag(slot(0), square(8, 6)); // a letter bonus square: the mine moves to the plain one above
		drag(slot(1), square(9, 6));
		assertTrue(top(8, 5).mIsMine && top(9, 6).mIsMine);
		assertNull(top(8, 6));
		tapPlay(); // play mines
		waitFor(() -> !WordCraft.mGameScene.isPlaceMineShowing());
		// The sent mine list must name (8, 5) and (9, 6) in either order, each with a tile id
		// after it.
		assertTrue(sent("game/placeMines").get(0).matches("gameId=\\d+&mines=(\\w8\\|5\\|-\\d+\\?\\w9\\|6|\\w9\\|6\\|-\\d+\\?\\w8\\|5)\\|-\\d+&.*"));
		// Placing two mines takes the count from 10 to 8 and the panel from 7 to 5.
		assertEquals(8, WordCraft.mineCount);
		assertEquals(5, WordCraft.tileManager.minesToShow);
		assertTrue(WordCraft.tileManager.getMyBoardTiles(true).isEmpty());
		assertEquals(2, onBoard(Flag.class).size());
		playCat();
		server.setRack("bob", gameId, "S");
		int s = bobCalls("game/state", "turnNumber", "-1").getJSONArray("myTiles").getJSONObject(0).getInt("id");
		// bob's S on (9, 6) hits one of alice's mines.
		assertTrue(bobCalls("game/play", "tiles", "S9|6|" + s).has("hitMine"));
		pollUntilMyTurn();
		assertEquals(1, onBoard(Flag.class).size());
		// The flag left is the one at row 5: 5 * 100.0001 = 500.0005.
		assertEquals(500.0005f, onBoard(Flag.class).get(0).getY(), 0.01f);
	}

	@Test
	public void playMinesWithNoneOnTheBoardSendsNothingAndCancelRecalls() throws Exception {
		openGame("CATSXYZ");
		showMines();
		// With no mine on the board, Play sends nothing and the panel stays open.
		tapPlay();
		assertTrue(WordCraft.mGameScene.isPlaceMineShowing());
		drag(slot(0), square(6, 5));
		assertTrue(top(6, 5).mIsMine);
		tap(168, 762); // cancel
		assertFalse(WordCraft.mGameScene.isPlaceMineShowing());
		// Cancel takes the placed mine off the board and sends nothing.
		assertNull(top(6, 5));
		assertTrue(sent("game/placeMines").isEmpty());
		showMines();
		// The rack still holds seven letters once dots for empty slots are removed.
		assertEquals(7, rackLetters().replace(".", "").length());
		assertEquals(10, WordCraft.mineCount);
	}

	private static int boxes(Entity entity) {
		// Counts the game boxes anywhere under the entity, including in nested lists.
		int count = entity instanceof GameBox ? 1 : 0;
		for (int i = 0; i < entity.getChildCount(); i++)
			count += boxes(entity.getChildByIndex(i));
		return count;
	}

	@Test
	public void withNoMinesLeftTheStoreButtonOpensTheStore() throws Exception {
		openGame("CATSXYZ");
		String seven = "A0|0|1?A1|0|1?A2|0|1?A3|0|1?A4|0|1?A5|0|1?A6|0|1";
		call("game/placeMines", "sessionId", alice, "gameId", "" + gameId, "mines", seven);
		call("game/random", "sessionId", alice, "maxGamesPurchased", "0");
		int other = call("game/random", "sessionId", bob, "maxGamesPurchased", "0").getInt("gameId");
		call("game/placeMines", "sessionId", alice, "gameId", "" + other, "mines", seven.substring(0, 20));
		// Going back to the dashboard shows both games.
		app.onBackPressed();
		waitFor(() -> boxes(WordCraft.dashScene) == 2);
		tap(240, 367); // a game again (both are alice's), from the dashboard
		waitFor(() -> WordCraft.mScene == WordCraft.mGameScene);
		// No mines are left after the 7 + 3 placed.
		assertEquals(0, WordCraft.mineCount);
		showMines();
		Entity panel = child(WordCraft.mGameHud, "ui-bottom-flag");
		assertTrue(child(panel, "ui-button-placemines").isVisible());
		// The store button shows in place of the place-mines button.
		assertFalse(child(panel, "ui-placeMinesButton").isVisible());
		tap(100, 769); // the store button, left of the cancel button (which lies over the rest of it)
		assertSame(WordCraft.iapScene, WordCraft.mScene);
	}

	@Test
	public void aWordOnBobsMineCracksTheTileWithABangAndScoresNothing() throws Exception {
		int[] bangs = { 0 };
		openGame("CATSXYZ");
		// Counts plays of the mine sound instead of playing audio.
		app.hitMineSound = new Sound() {
			@Override
			public void play() {
				bangs[0]++;
			}
		};
		playCat();
		// bob hides a mine on (9, 6) and passes, so alice's S lands on it.
		bobCalls("game/placeMines", "mines", "A9|6|0");
		bobCalls("game/pass");
		pollUntilMyTurn();
		drag(rack("S"), square(9, 6));
		tapPlay();
		waitFor(() -> onBoard(AnimatedSprite.class).stream().anyMatch(a -> a.getTextureRegion() == WordCraft.mTextureHelper.getTexture("board-explosion")));
		assertEquals(1, bangs[0]);
		assertSame(WordCraft.crackedTilesTexture, top(9, 6).getTextureRegion());
		// The score stays at 5, with nothing added for the word on the mine.
		assertEquals(5, WordCraft.mGame.myScore);
		// The explosion is gone a second later.
		idle(1000);
		assertFalse(onBoard(AnimatedSprite.class).stream().anyMatch(a -> a.getTextureRegion() == WordCraft.mTextureHelper.getTexture("board-explosion")));
	}
}
