package com.selvarix.wordcraft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest extends GameHarness {

	@Test
	public void aWordDraggedOntoTheBoardIsPlayedAndScored() throws Exception {
		openGame("CATSXYZ");
		assertTrue(WordCraft.mGame.isMyTurn());
		drag(rack("C"), square(6, 6));
		drag(rack("A"), square(7, 6));
		drag(rack("T"), square(8, 6));
		assertEquals(3, WordCraft.tileManager.getMyBoardTiles(false).size());
		tap(57, 762);
		waitFor(() -> WordCraft.mGame.myScore == 5);
		assertFalse(WordCraft.mGame.isMyTurn());
		assertEquals("alice: 5", WordCraft.mGame.myName + ": " + WordCraft.mGame.myScore);
	}
}
