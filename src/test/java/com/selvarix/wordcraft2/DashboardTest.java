/*
 * Tests the dashboard end to end against the local game server: its three game lists, their
 * refresh from a poll and on resume, the mine count, scrolling and invites. Each test creates
 * players and games through direct server calls, stores alice's session with the how-to-play pages
 * marked as shown, and launches WordCraft. It then reads the scene graph through the static
 * helpers stacks, counts and name. The static expect and those helpers are also used by MenuTest
 * and NewGameTest. Waiting goes through expect, which settles repeatedly instead of idling a fixed
 * time.
 */
package com.selvarix.wordcraft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.selvarix.ui.GameBox;
import com.selvarix.util.ContainerStack;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RobolectricTestRunner;

/** Job 5: the dashboard's three lists, its poll, the mine count, scrolling and invites. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends GameHarness {

	/** My games, opponent games and finished games, top to bottom. */
	@SuppressWarnings("unchecked")
	static List<ContainerStack<GameBox>> stacks() {
		// Collects every ContainerStack placed directly on the dashboard scene and sorts them by
		// Y, so index 0 is the topmost list whatever order the scene holds them in.
		List<ContainerStack<GameBox>> stacks = new ArrayList<ContainerStack<GameBox>>();
		for (int i = 0; i < WordCraft.dashScene.getChildCount(); i++)
			if (WordCraft.dashScene.getChildByIndex(i) instanceof ContainerStack)
				stacks.add((ContainerStack<GameBox>) WordCraft.dashScene.getChildByIndex(i));
		stacks.sort(Comparator.comparing(Entity::getY));
		return stacks;
	}

	/**
	 * Gives the box counts of the three lists from top to bottom, such as "1/1/1". It needs all
	 * three stacks to be present.
	 */
	static String counts() {
		List<ContainerStack<GameBox>> s = stacks();
		return s.get(0).children().size() + "/" + s.get(1).children().size() + "/" + s.get(2).children().size();
	}

	/**
	 * Reads the Text at child 0 of a game box, which the tests compare with the opponent's
	 * username.
	 */
	static String name(GameBox box) {
		return ((Text) box.getChildByIndex(0)).getText().toString();
	}

	/**
	 * Unlike Supplier, get may throw checked exceptions, so a probe can make a server call.
	 */
	interface Probe {
		Object get() throws Exception;
	}

	/** Lets replies arrive (up to 9 s of app time, less than a poll) until actual gives expected. */
	static void expect(GameHarness h, Object expected, Probe actual) throws Exception {
		// Each settle advances about 750 ms of app time (15 steps of 50 ms), so 12 tries give 9 s.
		// A value that only a later poll would bring still fails the final assertEquals.
		for (int i = 0; i < 12 && !expected.equals(actual.get()); i++)
			h.settle();
		assertEquals(expected, actual.get());
	}

	private void expect(Object expected, Probe actual) throws Exception {
		expect(this, expected, actual);
	}

	/**
	 * Returns the text of the first Text found directly on the dashboard scene, which is the mine
	 * count, and fails if there is none.
	 */
	private String mineText() {
		for (int i = 0; i < WordCraft.dashScene.getChildCount(); i++)
			if (WordCraft.dashScene.getChildByIndex(i) instanceof Text)
				return ((Text) WordCraft.dashScene.getChildByIndex(i)).getText().toString();
		throw new AssertionError("no mine count");
	}

	/** A game between first (to move) and second. */
	private int game(String first, String second) throws Exception {
		// The first random request waits and the second pairs the two players. The gameId is read
		// from the second reply.
		call("game/random", "sessionId", first, "maxGamesPurchased", "0");
		return call("game/random", "sessionId", second, "maxGamesPurchased", "0").getInt("gameId");
	}

	private void poll() {
		// Advances app time by 15 s so the dashboard's next refresh falls due, then lets its
		// replies arrive.
		idle(15000);
		settle();
	}

	@Test
	public void theThreeListsFollowThePollAndTheMineCount() throws Exception {
		alice = register("alice");
		game(alice, register("bob"));
		String carol = register("carol");
		int carols = game(carol, alice);
		// alice resigns this game at once, so it belongs in the finished list.
		int resigned = game(register("dave"), alice);
		call("game/resign", "sessionId", alice, "gameId", "" + resigned);
		// With howToPlayShown set, launch lands on the dashboard and waits there for the first
		// game list.
		prefs().edit().putString("sessionId", alice).putBoolean("howToPlayShown", true).commit();
		launch();
		// One game each: alice to move against bob, carol to move in her own game, and the
		// resigned one.
		expect("1/1/1", DashboardTest::counts);
		assertEquals("10 Mines", mineText());
		List<ContainerStack<GameBox>> s = stacks();
		// The second list starts below the first at 322, one 90-high box and 10 + 48 + 10 more,
		// which is 480.
		assertEquals(322 + 90 + 10 + 48 + 10, s.get(1).getY(), 0.01);
		assertEquals(s.get(1).getY() + 90 + 10 + 48 + 10, s.get(2).getY(), 0.01);

		// Pairs alice with erin, alice to move. carol's pass then puts carol's game on alice's
		// turn as well, which gives 3/0/1.
		call("game/random", "sessionId", alice, "maxGamesPurchased", "0");
		call("game/random", "sessionId", register("erin"), "maxGamesPurchased", "0");
		call("game/pass", "sessionId", carol, "gameId", "" + carols);
		// The hash is the MD5 of alice's session id, the count "100" and a fixed salt, written as
		// 32 hex digits padded with zeros.
		String hash = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest((alice + "100YOUR_HASH_SALT").getBytes("UTF-8"))));
		call("game/am", "sessionId", alice, "mineCt", "100", "hash", hash);
		poll();
		expect("3/0/1", DashboardTest::counts);
		expect("110 Mines", this::mineText);
		// Three boxes 97 apart, each 90 high, span 3 * 97 - 7 = 284, so the second list now starts
		// at 322 + 284 + 68 = 674.
		assertEquals(322 + 3 * 97 - 7 + 10 + 48 + 10, stacks().get(1).getY(), 0.01);
	}

	@Test
	public void addGameBoxPutsTheLatestTurnFirstAndMovesAGameBetweenLists() throws Exception {
		launchAs("alice");
		// A first argument of 1 targets the top list and 0 the second one. The fourth argument
		// orders boxes latest first, and the fifth identifies the game.
		WordCraft.dashScene.addGameBox(1, "old", "", 1000, 91, 0);
		WordCraft.dashScene.addGameBox(1, "new", "", 2000, 92, 0);
		WordCraft.dashScene.addGameBox(1, "mid", "", 1500, 93, 0);
		List<GameBox> mine = stacks().get(0).children();
		assertEquals(Arrays.asList("new", "mid", "old"), Arrays.asList(name(mine.get(0)), name(mine.get(1)), name(mine.get(2))));
		// Boxes sit 97 apart, so the third box is at 194 and the list height is 194 + 90 = 284.
		assertEquals(Arrays.asList(0f, 97f, 194f), Arrays.asList(mine.get(0).getY(), mine.get(1).getY(), mine.get(2).getY()));
		assertEquals(3 * 97 - 7, stacks().get(0).getHeight(), 0.01);

		// Game 93 is re-added with 0, so it leaves the top list for the second one. Game 91 with
		// the latest time, 4000, moves to the front.
		WordCraft.dashScene.addGameBox(0, "mid", "played", 3000, 93, 0);
		WordCraft.dashScene.addGameBox(1, "old", "again", 4000, 91, 0);
		assertEquals("2/1/0", counts());
		assertEquals("old", name(stacks().get(0).children().get(0)));
		// After mid leaves, the box below old closes the gap at 97.
		assertEquals(97, stacks().get(0).children().get(1).getY(), 0.01);
		assertEquals(322 + 2 * 97 - 7 + 10 + 48 + 10, stacks().get(1).getY(), 0.01);
		// Adding game 93 with 1 again moves it back, and with time 5000 it goes first.
		WordCraft.dashScene.addGameBox(1, "mid", "back", 5000, 93, 0);
		assertEquals("3/0/0", counts());
		assertEquals("mid", name(stacks().get(0).children().get(0)));
	}

	@Test
	public void draggingALongListScrollsWithoutOpeningAGame() throws Exception {
		alice = register("alice");
		for (int i = 0; i < 8; i++)
			game(alice, register("p" + i));
		prefs().edit().putString("sessionId", alice).putBoolean("howToPlayShown", true).commit();
		launch();
		expect("8/0/0", DashboardTest::counts);
		drag(new float[] { 240, 700 }, new float[] { 240, 300 });
		assertEquals(400, WordCraft.mZoomCamera.getYMin(), 0.5);
		drag(new float[] { 240, 300 }, new float[] { 240, 0 });
		float bottom = stacks().get(2).getY() + stacks().get(2).getHeight();
		assertEquals(bottom - 800, WordCraft.mZoomCamera.getYMin(), 0.5);
		// The drag began over a game box, yet no game opened and none is loading.
		assertSame(WordCraft.dashScene, WordCraft.mScene);
		assertFalse(WordCraft.mGame.isLoading);
	}

	@Test
	public void invitesAnsweredYesStartAGameAndNoDeclinesIt() throws Exception {
		alice = register("alice");
		String bob = register("bob"), carol = register("carol");
		call("user/inviteFriend", "sessionId", bob, "username", "alice", "maxGamesPurchased", "0");
		prefs().edit().putString("sessionId", alice).putBoolean("howToPlayShown", true).commit();
		launch();
		// both lists asked for at the start carry the invite; it is asked once
		expect(true, () -> dialog() != null);
		settle();
		// Only one dialog was shown, although the invite came back in both lists requested at the
		// start.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("'bob'"));
		// Accepting starts the game with bob's invite, and the game shows in the second list with
		// bob's name.
		answerYes();
		expect("0/1/0", DashboardTest::counts);
		assertEquals("bob", name(stacks().get(1).children().get(0)));

		call("user/inviteFriend", "sessionId", carol, "username", "alice", "maxGamesPurchased", "0");
		poll();
		expect(true, () -> shadowOf(dialog()).getMessage().toString().contains("'carol'"));
		// Declining removes the invite on the server and adds no game.
		answer(null, DialogInterface.BUTTON_NEGATIVE);
		expect(0, () -> call("game/gameList", "sessionId", alice).getJSONArray("invites").length());
		assertEquals("0/1/0", counts());
	}

	@Test
	public void resumingRefreshesTheListsAtOnce() throws Exception {
		alice = register("alice");
		prefs().edit().putString("sessionId", alice).putBoolean("howToPlayShown", true).commit();
		// Builds the activity directly instead of through launch, so the controller can pause and
		// resume it.
		ActivityController<WordCraft> controller = Robolectric.buildActivity(WordCraft.class).setup();
		app = controller.get();
		settle();
		controller.pause();
		game(alice, register("bob"));
		controller.resume();
		// The new game shows within expect's 9 s, sooner than a 15 s poll would bring it, so the
		// resume itself refreshed the lists.
		expect("1/0/0", DashboardTest::counts);
	}

	/**
	 * Gives the ShadowAlertDialog type for an AlertDialog, so the dialog's message can be read.
	 */
	private static ShadowAlertDialog shadowOf(android.app.AlertDialog dialog) {
		return org.robolectric.Shadows.shadowOf(dialog);
	}
}
