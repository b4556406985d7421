/*
 * Tests each item of the dashboard options menu on a dashboard launched for alice. The menu helper
 * opens the menu, clicks an item by id and settles, and each test then checks the scene, a toast,
 * the stored preferences or the server. Items cover adding a friend, logging out, clearing
 * finished games and opening the settings screen.
 */
package com.selvarix.wordcraft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** Job 6: the dashboard's options menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends GameHarness {

	/**
	 * Fails at once if the item cannot be clicked in the open menu.
	 */
	private void menu(int id) {
		app.openOptionsMenu();
		assertTrue(shadowOf(app).clickMenuItem(id));
		settle();
	}

	@Test
	public void addFriendSendsTheTypedNameAndShowsTheStatus() throws Exception {
		register("bob");
		launchAs("alice");
		menu(R.id.addfriend);
		answer("bob", DialogInterface.BUTTON_POSITIVE);
		// Waits up to 9 s of app time for the server's reply toast.
		DashboardTest.expect(this, "bob added as a friend", () -> toast());
		assertEquals("bob", call("user/friendList", "sessionId", prefs().getString("sessionId", "")).getJSONArray("friends").getString(0));
	}

	@Test
	public void logOutReturnsToLoginAndForgetsTheSession() throws Exception {
		launchAs("alice");
		RoboMenu menu = new RoboMenu(app);
		// On the dashboard the menu is prepared with four items.
		assertTrue(app.onPrepareOptionsMenu(menu));
		assertEquals(4, menu.size());
		menu(R.id.logout);
		assertSame(WordCraft.loginScene, WordCraft.mScene);
		// Logging out leaves an empty session id stored, not a missing one.
		assertEquals("", prefs().getString("sessionId", null));
		// On the login scene no options menu is prepared and the menu is left empty.
		assertFalse(app.onPrepareOptionsMenu(menu)); // no menu on the login scene
		assertEquals(0, menu.size());
	}

	@Test
	public void clearFinishedRemovesTheFinishedGame() throws Exception {
		alice = register("alice");
		String bob = register("bob");
		call("game/random", "sessionId", bob, "maxGamesPurchased", "0");
		// bob asked first, so bob is to move in this game, which bob then resigns.
		int gameId = call("game/random", "sessionId", alice, "maxGamesPurchased", "0").getInt("gameId");
		// A second pairing, with alice asking first, gives the one game on alice's turn.
		call("game/random", "sessionId", alice, "maxGamesPurchased", "0");
		call("game/random", "sessionId", bob, "maxGamesPurchased", "0");
		prefs().edit().putString("sessionId", alice).putBoolean("howToPlayShown", true).commit();
		call("game/resign", "sessionId", bob, "gameId", "" + gameId);
		launch();
		DashboardTest.expect(this, "1/0/1", DashboardTest::counts);
		// Sends the selection straight to the handler, without opening the menu.
		app.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.clearfinished));
		DashboardTest.expect(this, "1/0/0", DashboardTest::counts);
		// An empty list adds no height: 322 + 90 + 68 for the empty second list plus another 68
		// places the third list at 548.
		assertEquals(322 + 90 + 10 + 48 + 10 + 10 + 48 + 10, DashboardTest.stacks().get(2).getY(), 0.01);
	}

	@Test
	public void settingsOpensThePreferencesScreen() throws Exception {
		launchAs("alice");
		menu(R.id.prefs);
		// The item starts the Preferences activity, which is then built to check one of its
		// settings.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Preferences.class.getName(), started.getComponent().getClassName());
		Preferences prefs = Robolectric.buildActivity(Preferences.class, started).setup().get();
		assertNotNull(prefs.findPreference("instantWordCheck"));
	}
}
