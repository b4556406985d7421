// Stand-in for the org.andengine game engine: the visible part of the scene, its HUD and the scene/camera touch conversion.
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.input.touch.TouchEvent;

public class Camera {
	protected float mXMin, mXMax, mYMin, mYMax;
	private HUD mHUD;

	public Camera(float pX, float pY, float pWidth, float pHeight) {
		set(pX, pY, pX + pWidth, pY + pHeight);
	}

	public void set(float pXMin, float pYMin, float pXMax, float pYMax) {
		mXMin = pXMin;
		mYMin = pYMin;
		mXMax = pXMax;
		mYMax = pYMax;
	}

	// Width and height of the screen in camera units (unzoomed).
	public float getWidth() { return mXMax - mXMin; }
	public float getHeight() { return mYMax - mYMin; }
	public float getCenterX() { return (mXMin + mXMax) * 0.5f; }
	public float getCenterY() { return (mYMin + mYMax) * 0.5f; }

	// Scene coordinates of the visible area's top left corner.
	public float getXMin() { return mXMin; }
	public float getYMin() { return mYMin; }

	public void setCenter(float pCenterX, float pCenterY) {
		float dX = pCenterX - getCenterX();
		float dY = pCenterY - getCenterY();
		set(mXMin + dX, mYMin + dY, mXMax + dX, mYMax + dY);
	}

	protected float getScale() {
		return 1;
	}

	public HUD getHUD() { return mHUD; }
	public boolean hasHUD() { return mHUD != null; }

	public void setHUD(HUD pHUD) {
		mHUD = pHUD;
		if (pHUD != null) pHUD.setCamera(this);
	}

	public void convertSceneToCameraSceneTouchEvent(TouchEvent pTouchEvent) {
		pTouchEvent.set((pTouchEvent.getX() - getXMin()) * getScale(), (pTouchEvent.getY() - getYMin()) * getScale());
	}

	public void convertCameraSceneToSceneTouchEvent(TouchEvent pTouchEvent) {
		pTouchEvent.set(pTouchEvent.getX() / getScale() + getXMin(), pTouchEvent.getY() / getScale() + getYMin());
	}
}
