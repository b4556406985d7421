// Stand-in for the org.andengine game engine: reports a two-finger pinch as a zoom factor (spacing now / spacing at start).
package org.andengine.input.touch.detector;

import android.view.MotionEvent;

import org.andengine.input.touch.TouchEvent;

public class PinchZoomDetector {
	public interface IPinchZoomDetectorListener {
		void onPinchZoomStarted(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent);

		void onPinchZoom(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor);

		void onPinchZoomFinished(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor);
	}

	private final IPinchZoomDetectorListener mListener;
	private boolean mZooming;
	private float mStartSpacing;
	private float mZoomFactor = 1;

	public PinchZoomDetector(IPinchZoomDetectorListener pListener) {
		mListener = pListener;
	}

	public boolean isZooming() {
		return mZooming;
	}

	public boolean onTouchEvent(TouchEvent pTouchEvent) {
		MotionEvent motionEvent = pTouchEvent.getMotionEvent();
		if (motionEvent == null) return false;
		int action = motionEvent.getActionMasked();
		boolean twoFingers = motionEvent.getPointerCount() >= 2;
		if (!mZooming) {
			// Starts on any two-finger event that is not a release, at any spacing; AndEngine
			// starts only when a second pointer goes down with the fingers a minimum distance
			// apart.
			if (twoFingers && action != MotionEvent.ACTION_POINTER_UP && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
				mStartSpacing = spacing(motionEvent);
				mZoomFactor = 1;
				mZooming = true;
				mListener.onPinchZoomStarted(this, pTouchEvent);
			}
			return mZooming;
		}
		if (twoFingers && mStartSpacing > 0) mZoomFactor = spacing(motionEvent) / mStartSpacing;
		if (action == MotionEvent.ACTION_MOVE) {
			mListener.onPinchZoom(this, pTouchEvent, mZoomFactor);
		} else if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mZooming = false;
			mListener.onPinchZoomFinished(this, pTouchEvent, mZoomFactor);
		}
		return true;
	}

	private static float spacing(MotionEvent pMotionEvent) {
		float dX = pMotionEvent.getX(0) - pMotionEvent.getX(1);
		float dY = pMotionEvent.getY(0) - pMotionEvent.getY(1);
		return (float) Math.sqrt(dX * dX + dY * dY);
	}
}
