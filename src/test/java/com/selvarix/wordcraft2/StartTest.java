/*
 * Checks what the app shows first: the login scene without a saved session, and the dashboard with
 * one. It also covers reopening the help scene and the error path when the server cannot be
 * reached. Taps use the screen coordinates of each scene's buttons.
 */
package com.selvarix.wordcraft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameHarness {

	@Test
	public void firstStartLoadsEverythingAndShowsTheLoginScene() {
		launch();
		assertSame(WordCraft.loginScene, WordCraft.mScene);
		// The login scene must be both the app's current scene and the engine's, with its HUD on
		// the camera.
		assertSame(WordCraft.loginScene, app.getEngine().getScene());
		assertSame(WordCraft.loginScene.mHud, WordCraft.mZoomCamera.getHUD());
		assertEquals(27, WordCraft.tilesTexture.getTileCount());
		assertEquals(100, (int) WordCraft.mTextureHelper.getTexture("board-dw").getWidth());
		assertNotNull(WordCraft.mIapItems.getItem("com.selvarix.max_games"));
	}

	@Test
	public void aSavedSessionStartsOnTheDashboard() throws Exception {
		launchAs("alice");
		assertSame(WordCraft.dashScene, WordCraft.mScene);
		assertEquals("sessionId", WordCraft.authInfo.get(0).getName());
		assertEquals(10, WordCraft.mineCount);
	}

	@Test
	public void theHelpOpensAgainAfterBeingLeftOnItsFirstPage() throws Exception {
		launchAs("alice");
		tap(437, 25);
		assertSame(WordCraft.howToPlayScene, WordCraft.mScene);
		app.onBackPressed();
		assertSame(WordCraft.dashScene, WordCraft.mScene);
		tap(437, 25);
		assertSame(WordCraft.howToPlayScene, WordCraft.mScene);
	}

	@Test
	public void anUnreachableServerIsReportedAndTheLoginStays() {
		launch();
		// Port 1 on localhost is expected to refuse the connection, so the login request fails.
		com.selvarix.util.WSNet.serverUrl = "http://127.0.0.1:1/";
		tap(354, 590);
		waitFor(() -> "Error: Error communicating with server".equals(toast()));
		assertSame(WordCraft.loginScene, WordCraft.mScene);
	}
}
