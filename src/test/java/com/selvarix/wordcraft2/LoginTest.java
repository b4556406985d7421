/*
 * Tests the login scene and the how-to-play pages. Each text field is filled by tapping it and
 * confirming the dialog that opens. The register and login buttons sit at the bottom of the login
 * scene. The tests check which scene follows, the stored session id and how the server treats each
 * request, including a double tap and a refused login.
 */
package com.selvarix.wordcraft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 2, 3 and 4: registering, logging in and the how-to-play pages. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends GameHarness {

	/**
	 * Tapping a field opens a text dialog, and the typed value is confirmed with its positive
	 * button.
	 */
	private void type(float x, float y, String text) {
		tap(x, y);
		answer(text, DialogInterface.BUTTON_POSITIVE);
	}

	private void enter(String username, String password) {
		// Enters the username in the field at y 375, then the password in the field at y 500.
		type(240, 375, username);
		type(240, 500, password);
	}

	@Test
	public void aNewPlayerRegistersOnceAndLandsOnHowToPlay() throws Exception {
		launch();
		enter("carol", "secret");
		// a second tap while the request is out must not send it again ("already taken")
		for (int i = 0; i < 2; i++) {
			// Sends raw touches without settling, so the second tap lands while the first request
			// is still pending.
			touch(MotionEvent.ACTION_DOWN, 125, 590);
			touch(MotionEvent.ACTION_UP, 125, 590);
		}
		waitFor(() -> WordCraft.mScene == WordCraft.howToPlayScene);
		settle();
		// No toast means no error reply, so only one registration was sent.
		assertNull(toast());
		String sessionId = prefs().getString("sessionId", "");
		// The first auth entry carries the session id that was stored in preferences.
		assertEquals(sessionId, WordCraft.authInfo.get(0).getValue());
		// The server accepts carol's password, so the account exists as typed.
		assertTrue(call("user/login", "username", "carol", "password", "secret").has("sessionId"));
	}

	@Test
	public void anExistingPlayerLogsInToTheDashboard() throws Exception {
		register("dave");
		prefs().edit().putBoolean("howToPlayShown", true).commit();
		launch();
		enter("dave", "pw");
		tap(340, 590);
		waitFor(() -> WordCraft.mScene == WordCraft.dashScene);
		assertTrue(prefs().getString("sessionId", "").length() > 0);
	}

	@Test
	public void aRefusedLoginShowsTheErrorAndLetsThePlayerTryAgain() throws Exception {
		register("erin");
		prefs().edit().putBoolean("howToPlayShown", true).commit();
		launch();
		enter("erin", "wrong");
		tap(340, 590);
		// Waits for the server's reply to appear as a toast.
		waitFor(() -> toast() != null);
		assertEquals("Error: Invalid username or password", toast());
		assertSame(WordCraft.loginScene, WordCraft.mScene);
		// A refused login stores no session id.
		assertEquals("", prefs().getString("sessionId", ""));
		// the buttons are enabled again: the corrected login goes through
		type(240, 500, "pw");
		tap(340, 590);
		waitFor(() -> WordCraft.mScene == WordCraft.dashScene);
	}

	@Test
	public void howToPlayShowsTheMinesPageThenOkAndStartsOnPageOneEachVisit() throws Exception {
		// howToPlayShown is left unset, so this checks that finishing the pages sets it.
		prefs().edit().putString("sessionId", register("finn")).commit();
		launch();
		// Runs two visits to show that the second one also starts on page one.
		for (int visit = 0; visit < 2; visit++) {
			tap(437, 25); // the dashboard's help button
			assertSame(WordCraft.howToPlayScene, WordCraft.mScene);
			tap(240, 736); // page one: the mines page
			assertSame(WordCraft.howToPlayScene, WordCraft.mScene);
			tap(240, 736); // OK
			assertSame(WordCraft.dashScene, WordCraft.mScene);
			assertTrue(prefs().getBoolean("howToPlayShown", false));
		}
	}
}
