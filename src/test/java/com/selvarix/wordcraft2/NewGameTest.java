/*
 * Tests the new-game scene's three ways to start a game: a random opponent, a friend picked from a
 * list, and a typed username. Each test launches alice on the dashboard and opens the scene from
 * its new-game button. The result is checked through dialogs and toasts and through the server's
 * game and invite lists. One test points the client at an unused port to make the friend-list
 * request fail, then checks that the invite button loads the list again.
 */
package com.selvarix.wordcraft2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.MotionEvent;

import com.selvarix.util.WSNet;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: a new game against a random opponent, a friend from the list, or a typed username. */
@RunWith(RobolectricTestRunner.class)
public class NewGameTest extends GameHarness {

	/**
	 * Taps the dashboard's new-game button and checks that the scene opened.
	 */
	private void newGame() {
		tap(88, 233);
		assertSame(WordCraft.newGameScene, WordCraft.mScene);
	}

	/**
	 * Reads the invites waiting for this player on the server.
	 */
	private JSONArray invitesOf(String sessionId) throws Exception {
		return call("game/gameList", "sessionId", sessionId).getJSONArray("invites");
	}

	@Test
	public void aRandomRequestWaitsThenPairsWithTheNextPlayer() throws Exception {
		launchAs("alice");
		newGame();
		tap(240, 330);
		assertSame(WordCraft.dashScene, WordCraft.mScene);
		// The probe yields null until a dialog shows, then that dialog's title.
		DashboardTest.expect(this, "Searching for game..", () -> dialog() == null ? null : shadowOf(dialog()).getTitle());
		call("game/random", "sessionId", register("bob"), "maxGamesPurchased", "0");
		// Advances 15 s so the dashboard's next refresh brings the new game.
		idle(15000);
		DashboardTest.expect(this, "1/0/0", DashboardTest::counts);
		assertEquals("bob", DashboardTest.name(DashboardTest.stacks().get(0).children().get(0)));
	}

	@Test
	public void theFriendPickedFromTheListIsInvited() throws Exception {
		String carol = register("carol");
		register("bob");
		launchAs("alice");
		String alice = prefs().getString("sessionId", "");
		call("user/addFriend", "sessionId", alice, "username", "bob");
		call("user/addFriend", "sessionId", alice, "username", "carol");
		// invite friend tapped at once, maybe before the friend list has arrived
		touch(MotionEvent.ACTION_DOWN, 88, 233);
		touch(MotionEvent.ACTION_UP, 88, 233);
		touch(MotionEvent.ACTION_DOWN, 240, 440);
		touch(MotionEvent.ACTION_UP, 240, 440);
		waitFor(() -> dialog() != null && shadowOf(dialog()).getItems() != null);
		// The list shows the friends in the order they were added.
		assertArrayEquals(new CharSequence[] { "bob", "carol" }, shadowOf(dialog()).getItems());
		// Picks the second item, carol.
		shadowOf(dialog()).clickOnItem(1);
		DashboardTest.expect(this, "Invite sent to carol", () -> toast());
		assertSame(WordCraft.dashScene, WordCraft.mScene);
		// carol's pending invite names alice as the sender.
		assertEquals("alice", invitesOf(carol).getJSONObject(0).getString("invitedBy"));
	}

	@Test
	public void afterAFailedFriendListTheInviteButtonLoadsItAgain() throws Exception {
		register("bob");
		launchAs("alice");
		call("user/addFriend", "sessionId", prefs().getString("sessionId", ""), "username", "bob");
		String server = WSNet.serverUrl;
		// Port 1 on localhost is used to make the friend-list request fail.
		WSNet.serverUrl = "http://127.0.0.1:1/";
		newGame();
		DashboardTest.expect(this, "Error: Error communicating with server", () -> toast());
		// The real URL is restored before the retry, which must then load the list.
		WSNet.serverUrl = server;
		tap(240, 440);
		waitFor(() -> dialog() != null && shadowOf(dialog()).getItems() != null);
		assertArrayEquals(new CharSequence[] { "bob" }, shadowOf(dialog()).getItems());
	}

	@Test
	public void aTypedUsernameIsInvitedAndAnUnknownOneIsRefused() throws Exception {
		String bob = register("bob");
		launchAs("alice");
		newGame();
		// Opens the dialog for typing a username.
		tap(240, 550);
		answer("zed", DialogInterface.BUTTON_POSITIVE);
		DashboardTest.expect(this, "Error: No user named 'zed'", () -> toast());
		// A refused name leaves the player on the new-game scene.
		assertSame(WordCraft.newGameScene, WordCraft.mScene);
		tap(240, 550);
		answer("bob", DialogInterface.BUTTON_POSITIVE);
		DashboardTest.expect(this, "Invite sent to bob", () -> toast());
		assertSame(WordCraft.dashScene, WordCraft.mScene);
		// bob now has exactly one invite waiting.
		assertEquals(1, invitesOf(bob).length());
	}
}
