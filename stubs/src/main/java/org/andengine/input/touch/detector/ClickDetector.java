// Stand-in for the org.andengine game engine: a click is a pointer going down and up again within 200 ms.
package org.andengine.input.touch.detector;

import android.os.SystemClock;

import org.andengine.input.touch.TouchEvent;

public class ClickDetector {
	public interface IClickDetectorListener {
		void onClick(ClickDetector pClickDetector, int pPointerID, float pSceneX, float pSceneY);
	}

	private static final long TRIGGER_CLICK_MAXIMUM_MILLISECONDS = 200;

	private final IClickDetectorListener mListener;
	private int mPointerID = -1;
	private long mDownTime;

	public ClickDetector(IClickDetectorListener pListener) {
		mListener = pListener;
	}

	public boolean onTouchEvent(TouchEvent pSceneTouchEvent) {
		if (pSceneTouchEvent.isActionDown()) {
			mPointerID = pSceneTouchEvent.getPointerID();
			mDownTime = SystemClock.uptimeMillis();
			return true;
		}
		if (pSceneTouchEvent.getPointerID() != mPointerID) return false;
		if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel()) {
			boolean click = pSceneTouchEvent.isActionUp() && SystemClock.uptimeMillis() - mDownTime <= TRIGGER_CLICK_MAXIMUM_MILLISECONDS;
			mPointerID = -1;
			if (click) mListener.onClick(this, pSceneTouchEvent.getPointerID(), pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
			return click;
		}
		return false;
	}
}
