// Stand-in for the org.andengine game engine: draws nothing, keeps a scene's touch areas, touch listeners and child scene.
package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	public interface ITouchArea {
		boolean contains(float pX, float pY);

		float[] convertSceneToLocalCoordinates(float pX, float pY);

		boolean onAreaTouched(TouchEvent pTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}

	public interface IOnAreaTouchListener {
		boolean onAreaTouched(TouchEvent pTouchEvent, ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}

	public interface IOnSceneTouchListener {
		boolean onSceneTouchEvent(Scene pScene, TouchEvent pTouchEvent);
	}

	private final List<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private final Map<Integer, ITouchArea> mTouchAreaBindings = new HashMap<Integer, ITouchArea>();
	private boolean mTouchAreaBindingOnActionDownEnabled;
	private boolean mOnAreaTouchTraversalFrontToBack;
	private IOnSceneTouchListener mOnSceneTouchListener;
	private IOnAreaTouchListener mOnAreaTouchListener;
	private Background mBackground;
	private boolean mBackgroundEnabled = true;
	private Scene mChildScene;

	public void registerTouchArea(ITouchArea pTouchArea) {
		// A touch area that is already registered is not added twice; AndEngine's Scene adds it
		// again.
		if (!mTouchAreas.contains(pTouchArea)) mTouchAreas.add(pTouchArea);
	}

	public boolean unregisterTouchArea(ITouchArea pTouchArea) {
		return mTouchAreas.remove(pTouchArea);
	}

	public void setOnAreaTouchTraversalFrontToBack() {
		mOnAreaTouchTraversalFrontToBack = true;
	}

	public void setTouchAreaBindingOnActionDownEnabled(boolean pEnabled) {
		mTouchAreaBindingOnActionDownEnabled = pEnabled;
		if (!pEnabled) mTouchAreaBindings.clear();
	}

	public void setOnSceneTouchListener(IOnSceneTouchListener pListener) { mOnSceneTouchListener = pListener; }
	public void setOnAreaTouchListener(IOnAreaTouchListener pListener) { mOnAreaTouchListener = pListener; }

	public void setBackground(Background pBackground) { mBackground = pBackground; }
	public void setBackgroundEnabled(boolean pEnabled) { mBackgroundEnabled = pEnabled; }

	public Scene getChildScene() { return mChildScene; }
	public boolean hasChildScene() { return mChildScene != null; }
	public void setChildScene(Scene pChildScene) { mChildScene = pChildScene; }
	public void clearChildScene() { mChildScene = null; }

	@Override
	protected void onManagedUpdate(float pSeconds) {
		super.onManagedUpdate(pSeconds);
		if (mChildScene != null) mChildScene.onUpdate(pSeconds);
	}

	// Child scene first (modal), then the touch areas, then the scene touch listener.
	public boolean onSceneTouchEvent(TouchEvent pTouchEvent) {
		// Any child scene takes every event here, as a modal one would; AndEngine's plain
		// setChildScene is not modal for touch, so there an event the child leaves unhandled goes
		// on to this scene.
		if (mChildScene != null) return mChildScene.onSceneTouchEvent(pTouchEvent);
		float x = pTouchEvent.getX();
		float y = pTouchEvent.getY();
		int pointerID = pTouchEvent.getPointerID();
		ITouchArea bound = null;
		if (mTouchAreaBindingOnActionDownEnabled && !pTouchEvent.isActionDown()) {
			bound = mTouchAreaBindings.get(pointerID);
			if (bound != null) {
				if (pTouchEvent.isActionUp() || pTouchEvent.isActionCancel()) mTouchAreaBindings.remove(pointerID);
				if (dispatchAreaTouch(pTouchEvent, bound, x, y)) return true;
			}
		}
		List<ITouchArea> areas = new ArrayList<ITouchArea>(mTouchAreas);
		int count = areas.size();
		for (int i = 0; i < count; i++) {
			ITouchArea area = areas.get(mOnAreaTouchTraversalFrontToBack ? count - 1 - i : i);
			if (area == bound || !area.contains(x, y)) continue;
			if (dispatchAreaTouch(pTouchEvent, area, x, y)) {
				if (mTouchAreaBindingOnActionDownEnabled && pTouchEvent.isActionDown()) mTouchAreaBindings.put(pointerID, area);
				return true;
			}
		}
		return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pTouchEvent);
	}

	// The area handles its own touch first; when it does not, the scene's area listener gets it.
	// An unhandled event gets its coordinates back, in case a handler converted them in place.
	private boolean dispatchAreaTouch(TouchEvent pTouchEvent, ITouchArea pTouchArea, float pX, float pY) {
		float[] local = pTouchArea.convertSceneToLocalCoordinates(pX, pY);
		if (pTouchArea.onAreaTouched(pTouchEvent, local[0], local[1])) return true;
		pTouchEvent.set(pX, pY);
		if (mOnAreaTouchListener != null && mOnAreaTouchListener.onAreaTouched(pTouchEvent, pTouchArea, local[0], local[1])) return true;
		pTouchEvent.set(pX, pY);
		return false;
	}
}
