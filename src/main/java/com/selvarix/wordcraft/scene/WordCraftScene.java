package com.selvarix.wordcraft.scene;

import android.view.Menu;
import android.view.MenuItem;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.scene.Scene;

/**
 * Base of the game's scenes: each has its own HUD, which WordCraft.setScene puts on the camera,
 * and hooks for being set, removed, the back key, the options menu and resume.
 */
public class WordCraftScene extends Scene {

	public final HUD mHud = new HUD();

	public void onSet() {
	}

	public void onRemoved() {
	}

	public void onBackButton() {
	}

	public boolean showMenu(Menu menu) {
		return false;
	}

	public boolean onMenuClick(MenuItem item) {
		return false;
	}

	public void onResume() {
	}
}
