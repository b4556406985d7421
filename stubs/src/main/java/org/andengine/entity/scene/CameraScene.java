// Stand-in for the org.andengine game engine: a scene fixed to the camera; its areas are touched in camera coordinates.
package org.andengine.entity.scene;

import org.andengine.engine.camera.Camera;
import org.andengine.input.touch.TouchEvent;

public class CameraScene extends Scene {
	protected Camera mCamera;

	public CameraScene(Camera pCamera) {
		mCamera = pCamera;
	}

	public Camera getCamera() { return mCamera; }
	public void setCamera(Camera pCamera) { mCamera = pCamera; }

	@Override
	public boolean onSceneTouchEvent(TouchEvent pTouchEvent) {
		if (mCamera == null) return super.onSceneTouchEvent(pTouchEvent);
		mCamera.convertSceneToCameraSceneTouchEvent(pTouchEvent);
		boolean handled = super.onSceneTouchEvent(pTouchEvent);
		mCamera.convertCameraSceneToSceneTouchEvent(pTouchEvent);
		return handled;
	}
}
