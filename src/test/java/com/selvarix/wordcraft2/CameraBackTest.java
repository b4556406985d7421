/*
 * Robolectric tests that drive the whole app through touch, drag, pinch, tap and back steps
 * against the game server. They check that the camera pans and zooms the board within limits and
 * scrolls the chat list, that the back key leaves each scene, and that a game polls while it is
 * the opponent's turn.
 */
package com.selvarix.wordcraft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;

import com.selvarix.util.ContainerStack;
import com.selvarix.wordcraft.scene.SwapTilesScene;
import com.selvarix.wordcraft.scene.WordCraftScene;

import org.andengine.engine.camera.ZoomCamera;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraBackTest extends UserSteps {

	private static ZoomCamera camera() {
		return WordCraft.mZoomCamera;
	}

	/**
	 * Two down-and-up pairs at the same point are given, then settled, so the app sees a double
	 * tap.
	 */
	private void doubleTap(float x, float y) {
		for (int i = 0; i < 2; i++) {
			touch(MotionEvent.ACTION_DOWN, x, y);
			touch(MotionEvent.ACTION_UP, x, y);
		}
		settle();
	}

	@Test
	public void theBoardScrollsAndZoomsAndTheChatListScrolls() throws Exception {
		openGame("CATSXYZ");
		float x = camera().getCenterX(), y = camera().getCenterY(), zoom = camera().getZoomFactor();
		drag(new float[] { 240, 400 }, new float[] { 140, 300 });
		// Dragging the view 100 pixels left and up moves the camera centre by 100 / zoom units
		// right and down; at zoom 1 that is 100 units.
		assertEquals(x + 100 / zoom, camera().getCenterX(), 0.5);
		assertEquals(y + 100 / zoom, camera().getCenterY(), 0.5);
		pinch(100, 120);
		// Spreading the fingers from 100 to 120 apart scales the zoom by 120 / 100.
		assertEquals(zoom * 1.2f, camera().getZoomFactor(), 0.01);
		pinch(100, 400);
		// A spread from 100 to 400 would quadruple the zoom, but the test expects it to stop at
		// 1.1. Likewise a pinch from 400 to 50 stops at 0.47.
		assertEquals(1.1f, camera().getZoomFactor(), 0.001);
		pinch(400, 50);
		assertEquals(0.47f, camera().getZoomFactor(), 0.001);
		doubleTap(240, 300);
		// A double tap toggles the zoom between 0.47 and 0.75.
		assertEquals(0.75f, camera().getZoomFactor(), 0.001);
		doubleTap(240, 300);
		assertEquals(0.47f, camera().getZoomFactor(), 0.001);

		for (int i = 1; i <= 8; i++)
			call("game/sendChatMessage", "sessionId", bob, "gameId", "" + gameId, "message", "message " + i);
		select(R.id.chat);
		ContainerStack<?> list = null;
		// The message list is the chat scene's ContainerStack child.
		for (int i = 0; i < WordCraft.chatScene.getChildCount(); i++)
			if (WordCraft.chatScene.getChildByIndex(i) instanceof ContainerStack<?> stack)
				list = stack;
		ContainerStack<?> messages = list;
		waitFor(() -> messages.children().size() == 8);
		drag(new float[] { 240, 300 }, new float[] { 240, 500 });
		// Dragging down at the top of the list keeps the view's top at 0.
		assertEquals(0, camera().getYMin(), 0.5);
		drag(new float[] { 240, 700 }, new float[] { 240, 300 });
		// Dragging up stops once the bottom of the list meets the bottom of the screen.
		assertEquals(messages.getY() + messages.getHeight() - WordCraft.CAMERA_HEIGHT, camera().getYMin(), 0.5);
	}

	private void tapAndBack(float x, float y, WordCraftScene scene) {
		tap(x, y);
		assertSame(scene, WordCraft.mScene);
		back();
		assertSame(WordCraft.dashScene, WordCraft.mScene);
	}

	@Test
	public void theBackKeyLeavesEachScene() throws Exception {
		launch();
		back();
		// Back on the login scene moves the task to the background without finishing the activity.
		assertTrue(shadowOf(app).isTaskMovedToBack());
		assertFalse(app.isFinishing());
		assertSame(WordCraft.loginScene, WordCraft.mScene);

		openGame("CATSXYZ");
		tap(280, 762);
		// A tap at (280, 762) opens the swap view. The first back closes only that, the second
		// returns to the dashboard, and the third sends the task back.
		assertTrue(WordCraft.mGameScene.getChildScene() instanceof SwapTilesScene);
		back();
		assertFalse(WordCraft.mGameScene.hasChildScene());
		assertSame(WordCraft.mGameScene, WordCraft.mScene);
		back();
		assertSame(WordCraft.dashScene, WordCraft.mScene);
		assertFalse(shadowOf(app).isTaskMovedToBack());
		back();
		assertTrue(shadowOf(app).isTaskMovedToBack());
		assertFalse(app.isFinishing());
		assertSame(WordCraft.dashScene, WordCraft.mScene);
		// Each dashboard button opens its scene, and back returns to the dashboard.
		tapAndBack(88, 233, WordCraft.newGameScene);
		tapAndBack(253, 233, WordCraft.iapScene);
		tapAndBack(437, 25, WordCraft.howToPlayScene);
	}

	@Test
	public void onTheOpponentsTurnTheGamePollsEveryTwentySeconds() throws Exception {
		openGame("CATSXYZ");
		pass();
		idle(20500); // a poll that finds bob's turn still on
		bobPlaysCat();
		pollUntilMyTurn();
		// Once the poll finds the turn is mine again, it shows the opponent's move as a toast,
		// updates the opponent's score and puts the played tile on the board.
		assertEquals("bob played CAT for 5 points", toast());
		assertEquals(5, WordCraft.mGame.opponentScore);
		assertNotNull(WordCraft.tileManager.getTileByPosition(8, 6, 0));
	}
}
