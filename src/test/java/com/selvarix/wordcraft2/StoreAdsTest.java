/*
 * Covers the in-app store and the ads shown between turns. Purchases go through the billing
 * service's test hook. Their effect is read back either from the server's mine count or from flags
 * in preferences. Ad tests set GameServer's static ad settings and a turnsPlayed of 7 before
 * opening the game, so that passing a turn leads to an ad scene. The @After method resets those
 * statics.
 */
package com.selvarix.wordcraft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.google.ads.AdView;
import com.mobclix.android.sdk.MobclixAdView;
import com.selvarix.server.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreAdsTest extends UserSteps {

	private int serverMines() {
		try {
			// The checked exception is wrapped so this method can be used inside a waitFor
			// condition.
			return call("game/gameList", "sessionId", WordCraft.authInfo.get(0).getValue()).getInt("mineCount");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void theStoreAsksBillingAndRunsWhatIsBought() throws Exception {
		launchAs("alice");
		tap(253, 233);
		assertSame(WordCraft.iapScene, WordCraft.mScene);
		tap(240, 330);
		// Without a billing result, the purchase reports as not completed and the count stays at
		// 10.
		assertEquals("The purchase was not completed", toast());
		assertEquals(10, serverMines());
		app.mBillingService.purchaseForTest("com.selvarix.mines_medium");
		// The medium pack adds 100 on the server, giving 110.
		waitFor(() -> serverMines() == 110);
		assertEquals("100 mines added!", toast());
		String[][] bought = { { "com.selvarix.disable_ads", "adsDiasbled" }, { "com.selvarix.instant_word_check", "iwc_enabled" },
				{ "com.selvarix.max_games", "maxGamesPurchased" } };
		for (String[] item : bought) {
			app.mBillingService.purchaseForTest(item[0]);
			settle();
			// Each item must set its own preference flag, named in its pair.
			assertTrue(item[1], prefs().getBoolean(item[1], false));
		}
		tap(253, 233);
		// With everything bought, the store button opens a dialog instead of the store scene.
		assertEquals("Free offers", shadowOf(dialog()).getTitle());
	}

	@After
	public void restoreAdSettings() {
		// These fields are static, so values a test sets would otherwise carry into later tests.
		GameServer.adNetwork = 1;
		GameServer.adFrequency = 30;
	}

	private ViewGroup adLayout() {
		return app.findViewById(R.id.admob);
	}

	@Test
	public void anAdMobAdFollowsAPlayedTurnAndLeadsBackOrToTheStore() throws Exception {
		GameServer.adFrequency = 100;
		prefs().edit().putInt("turnsPlayed", 7).commit();
		openGame("CATSXYZ");
		pass();
		// The ad does not replace the game scene at once; it appears after the idle below.
		assertSame(WordCraft.mGameScene, WordCraft.mScene);
		idle(800);
		assertSame(WordCraft.adScene, WordCraft.mScene);
		assertTrue(adLayout().getChildAt(0) instanceof AdView);
		WordCraft.adScene.onReceiveAd((AdView) adLayout().getChildAt(0)); // the ad view refreshes
		idle(800);
		// A refreshed ad must not add a second ad view.
		assertEquals(1, adLayout().getChildCount());
		tap(130, 740);
		assertSame(WordCraft.mGameScene, WordCraft.mScene);
		// Leaving the ad removes the ad view from the layout.
		assertEquals(0, adLayout().getChildCount());
		bobPlaysCat();
		pollUntilMyTurn();
		pass();
		idle(800);
		assertSame(WordCraft.adScene, WordCraft.mScene);
		// This button on the ad scene leads to the store.
		tap(350, 745);
		assertSame(WordCraft.iapScene, WordCraft.mScene);
	}

	@Test
	public void noAdOnceAdsAreBoughtOffAndAMobclixAdLinksToTheMarket() throws Exception {
		GameServer.adFrequency = 100;
		// Network 2 selects the Mobclix ad scene, as the assertions below show.
		GameServer.adNetwork = 2;
		prefs().edit().putInt("turnsPlayed", 7).putBoolean("adsDiasbled", true).commit();
		openGame("CATSXYZ");
		pass();
		idle(800);
		assertSame(WordCraft.mGameScene, WordCraft.mScene);
		// With ads bought off, passing shows no ad at all.
		assertEquals(0, adLayout().getChildCount());
		prefs().edit().putBoolean("adsDiasbled", false).commit();
		bobPlaysCat();
		pollUntilMyTurn();
		pass();
		idle(800);
		assertSame(WordCraft.adScene_mobClix, WordCraft.mScene);
		assertTrue(adLayout().getChildAt(0) instanceof MobclixAdView);
		tap(350, 710);
		Intent market = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The tapped ad opens the market page of the paid app.
		assertEquals("market://details?id=com.selvarix.wordcraftPaid", market.getDataString());
		WordCraft.adScene_mobClix.onSuccessfulLoad((MobclixAdView) adLayout().getChildAt(0)); // a refreshed ad
		idle(800);
		back();
		assertSame(WordCraft.mGameScene, WordCraft.mScene);
		// back() returns to the game and again empties the ad layout.
		assertEquals(0, adLayout().getChildCount());
	}
}
