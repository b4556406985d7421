/*
 * Tests the in-game options menu and the chat scene, starting from a game that openGame sets up
 * with alice to move against bob. The menu test walks through adding bob as a friend, opening
 * chat, returning to the dashboard, reopening the game and resigning. Each result is checked
 * against the server as bob sees it. The chat test has bob send a message first, then checks that
 * the chat button shows and that alice's reply reaches both sides.
 */
package com.selvarix.wordcraft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.selvarix.ui.ChatBox;
import com.selvarix.util.ContainerStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.andengine.entity.text.Text;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameMenuChatTest extends UserSteps {

	@Test
	public void theGameMenuAddsTheOpponentOpensChatGoesBackAndResigns() throws Exception {
		openGame("CATSXYZ");
		tap(240, 20);
		// The menu must list exactly these four items in this order.
		assertEquals(Arrays.asList(R.id.resign, R.id.back, R.id.gameaddfriend, R.id.chat), ids(shownOptionsMenu()));
		select(R.id.gameaddfriend);
		waitFor(() -> "bob added as a friend".equals(toast()));
		assertEquals("[\"bob\"]", call("user/friendList", "sessionId", alice).getJSONArray("friends").toString());
		select(R.id.chat);
		assertSame(WordCraft.chatScene, WordCraft.mScene);
		// Leaves chat for the game scene, so the next menu selection acts on the game.
		back();
		select(R.id.back);
		assertSame(WordCraft.dashScene, WordCraft.mScene);
		// Taps the same spot openGame uses to reopen the game from its dashboard box.
		tap(240, 367);
		waitFor(() -> WordCraft.mScene == WordCraft.mGameScene);
		select(R.id.resign);
		answerYes();
		waitFor(() -> WordCraft.mScene == WordCraft.dashScene);
		assertEquals("You resigned", toast());
		// turnNumber -1 asks for the current state, whose last-turn text records the resignation
		// from bob's side.
		assertEquals("alice resigned. Game over: bob won", call("game/state", "sessionId", bob, "gameId", "" + gameId, "turnNumber", "-1").getString("lastTurnStr"));
	}

	/** The messages that alice's chat scene lists, as "name: message". */
	private static List<String> chatList() {
		// Walks every ContainerStack on the chat scene and joins each box's two texts with a
		// space. The first text already ends in a colon, as in "bob: Ahoy alice".
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < WordCraft.chatScene.getChildCount(); i++)
			if (WordCraft.chatScene.getChildByIndex(i) instanceof ContainerStack<?> stack)
				for (Object child : stack.children()) {
					ChatBox box = (ChatBox) child;
					lines.add(((Text) box.getChildByIndex(0)).getText() + " " + ((Text) box.getChildByIndex(1)).getText());
				}
		return lines;
	}

	@Test
	public void aWaitingMessageShowsTheChatButtonAndAliceAnswersIt() throws Exception {
		openGame("CATSXYZ");
		// bob's message is sent while alice is in the game, so she leaves and reopens it for the
		// message to show.
		call("game/sendChatMessage", "sessionId", bob, "gameId", "" + gameId, "message", "Ahoy alice");
		select(R.id.back);
		tap(240, 367);
		waitFor(() -> WordCraft.mGameScene.chatButton.isVisible());
		tap(440, 60);
		assertSame(WordCraft.chatScene, WordCraft.mScene);
		waitFor(() -> chatList().size() == 1);
		assertEquals("bob: Ahoy alice", chatList().get(0));
		// Opening the chat hides the button again.
		assertFalse(WordCraft.mGameScene.chatButton.isVisible());
		tap(180, 40);
		// Types the reply into the dialog opened at the top of the chat, and the tap at 418 then
		// sends it.
		answer("Land ho", DialogInterface.BUTTON_POSITIVE);
		tap(418, 40);
		waitFor(() -> chatList().size() == 2);
		assertEquals(Arrays.asList("bob: Ahoy alice", "alice: Land ho"), chatList());
		assertEquals("Message sent", toast());
		JSONArray bobsView = call("game/getChatMessages", "sessionId", bob, "gameId", "" + gameId).getJSONArray("messages");
		assertEquals("Land ho", bobsView.getJSONObject(1).getString("message"));
		// The first message is bob's own, so his view of it is flagged as his message.
		assertTrue(bobsView.getJSONObject(0).getBoolean("myMessage"));
	}
}
