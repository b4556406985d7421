package com.selvarix.wordcraft2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: WordCraft launched in Robolectric, its host here, against the game server
 * at WSNet.serverUrl; it runs the game for a few seconds and says which scene shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartWordCraft {

	@Test
	public void start() {
		WordCraft app = Robolectric.buildActivity(WordCraft.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		System.out.println("WordCraft is running and shows the " + WordCraft.mScene.getClass().getSimpleName()
				+ " (engine scene " + app.getEngine().getScene().getClass().getSimpleName() + ")");
	}
}
