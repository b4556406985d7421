/*
 * Drives the push-message service directly with intents and checks registration, notifications and
 * mine grants. deliver runs the service's handler on the test thread and then settles pending
 * work, so its effects can be asserted right after. Notifications are read from Robolectric's
 * shadow notification manager.
 */
package com.selvarix.wordcraft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends UserSteps {

	private void deliver(Intent intent) {
		// handleIntent runs the service's work synchronously here, inside the test.
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
		settle();
	}

	private void push(String type, String message) {
		deliver(new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("type", type).putExtra("message", message));
	}

	@Test
	public void theDashboardRegistersForPushAndTheServerIsTold() throws Exception {
		launchAs("alice");
		// Launching as a saved user starts the registration service. The test takes that intent
		// and delivers it itself.
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GCMBaseIntentService.ACTION_REGISTRATION, registration.getAction());
		deliver(registration);
		waitFor(() -> WordCraft.dashScene.C2DM_Registed);
		// The stored registration id must equal the one carried by that intent.
		assertEquals(registration.getStringExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID), prefs().getString("c2dm_registration", ""));
	}

	@Test
	public void turnAndInviteMessagesNotifyOnlyWhileTheGameIsAwayAndMinesAreKept() throws Exception {
		launchAs("alice");
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		push("play", "bob played CAT");
		// While the game is in the foreground, a turn message raises no notification.
		assertEquals(0, notifications.size());
		controller.pause();
		push("play", "bob played CAT");
		// Both messages use notification id 1, so the invite replaces the turn notice instead of
		// adding a second one.
		Notification turn = notifications.getNotification(1);
		assertEquals("Word Pirates - Your turn", turn.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("bob played CAT", turn.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue((turn.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		push("invite", "bob");
		Notification invite = notifications.getNotification(1);
		assertEquals("Word Pirates - Invite", invite.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("bob has sent you a game invite", invite.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Consumable mines = new Consumable("mine", 0);
		push("addMines", "25");
		push("addMines", "5");
		// Grants add up: 25 then 5 give a stored count of 30.
		assertEquals(30, prefs().getInt("consumable_mine", 0));
		mines.consume(1);
		// The instance made before the pushes still consumes from the stored 30.
		assertEquals(29, prefs().getInt("consumable_mine", 0));
	}
}
