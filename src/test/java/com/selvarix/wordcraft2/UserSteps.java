package com.selvarix.wordcraft2;

import android.content.DialogInterface;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.robolectric.fakes.RoboMenuItem;

/** Steps on top of GameHarness: menus, the back key, turns and two-finger touches. */
public abstract class UserSteps extends GameHarness {

	/** The options menu that the window shows, or null when none is open. */
	protected Menu shownOptionsMenu() throws Exception {
		Window window = app.getWindow();
		Method panel = window.getClass().getDeclaredMethod("getPanelState", int.class, boolean.class);
		panel.setAccessible(true);
		Object state = panel.invoke(window, Window.FEATURE_OPTIONS_PANEL, false);
		if (state == null || !(Boolean) field(state, "isOpen"))
			return null;
		return (Menu) field(state, "menu");
	}

	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	protected static List<Integer> ids(Menu menu) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < menu.size(); i++)
			ids.add(menu.getItem(i).getItemId());
		return ids;
	}

	protected void select(int itemId) {
		app.onOptionsItemSelected(new RoboMenuItem(itemId));
		settle();
	}

	protected void back() {
		app.onBackPressed();
		settle();
	}

	/** alice passes with the pass button and Yes; returns as soon as the new state shows. */
	protected void pass() {
		tap(57, 762);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !WordCraft.mGame.isMyTurn());
	}

	/** bob plays CAT across the centre square, by direct calls. */
	protected void bobPlaysCat() throws Exception {
		server.setRack("bob", gameId, "CAT");
		JSONArray rack = call("game/state", "sessionId", bob, "gameId", "" + gameId, "turnNumber", "-1").getJSONArray("myTiles");
		StringBuilder tiles = new StringBuilder();
		for (int i = 0; i < 3; i++)
			tiles.append(i == 0 ? "" : "?").append("CAT".charAt(i)).append(6 + i).append("|6|").append(rack.getJSONObject(i).getInt("id"));
		call("game/play", "sessionId", bob, "gameId", "" + gameId, "tiles", tiles.toString()).getString("status");
	}


	/** One event of fingers at the given camera points ({x, y} each), as the engine's view gets it. */
	protected void fingers(int action, float[]... points) {
		View view = app.findViewById(R.id.textbreakexample_rendersurfaceview);
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
		for (int i = 0; i < points.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = points[i][0] * view.getWidth() / WordCraft.CAMERA_WIDTH;
			coords[i].y = points[i][1] * view.getHeight() / WordCraft.CAMERA_HEIGHT;
		}
		long now = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, points.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		idle(20);
	}

	/** Two fingers on the row y = 400, centred on x = 240, moving from one spacing to another. */
	protected void pinch(float from, float to) {
		float[] a = { 240 - from / 2, 400 }, b = { 240 + from / 2, 400 }, a2 = { 240 - to / 2, 400 }, b2 = { 240 + to / 2, 400 };
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		fingers(MotionEvent.ACTION_DOWN, a);
		fingers(MotionEvent.ACTION_POINTER_DOWN | second, a, b);
		fingers(MotionEvent.ACTION_MOVE, a2, b2);
		fingers(MotionEvent.ACTION_POINTER_UP | second, a2, b2);
		fingers(MotionEvent.ACTION_UP, a2);
		settle();
	}
}
