// Stand-in for the org.andengine game engine: scrolls a camera by dragging one finger over a scene.
package org.andengine.input.touch.detector;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.ZoomCamera;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

public class SmoothScrollDetector {
	private final Camera mCamera;
	private boolean mEnabled = true;
	private boolean mTracking;
	private int mPointerID;
	private float mLastX, mLastY;

	public SmoothScrollDetector(Camera pCamera, Scene pScene) {
		mCamera = pCamera;
	}

	public void setEnabled(boolean pEnabled) {
		mEnabled = pEnabled;
		if (!pEnabled) mTracking = false;
	}

	public boolean onTouchEvent(TouchEvent pTouchEvent) {
		if (!mEnabled) return false;
		// Finger positions are followed in camera units, so moving the camera does not move them.
		float zoom = mCamera instanceof ZoomCamera ? ((ZoomCamera) mCamera).getZoomFactor() : 1;
		float x = (pTouchEvent.getX() - mCamera.getXMin()) * zoom;
		float y = (pTouchEvent.getY() - mCamera.getYMin()) * zoom;
		if (pTouchEvent.isActionDown()) {
			mTracking = true;
			mPointerID = pTouchEvent.getPointerID();
		} else if (!mTracking || pTouchEvent.getPointerID() != mPointerID) {
			return false;
		} else {
			mCamera.setCenter(mCamera.getCenterX() - (x - mLastX) / zoom, mCamera.getCenterY() - (y - mLastY) / zoom);
			if (!pTouchEvent.isActionMove()) mTracking = false;
		}
		mLastX = x;
		mLastY = y;
		return true;
	}
}
