// Stand-in for the org.andengine game engine: a camera with a zoom factor and bounds that its centre is kept within.
package org.andengine.engine.camera;

/**
 * Extends Camera directly, unlike AndEngine's ZoomCamera, which extends BoundCamera; bounds here
 * only clamp the centre, kept again after each zoom or bounds change.
 */
public class ZoomCamera extends Camera {
	private float mZoomFactor = 1;
	private boolean mBoundsEnabled;
	private float mBoundsXMin, mBoundsYMin, mBoundsXMax, mBoundsYMax;

	public ZoomCamera(float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	public float getZoomFactor() {
		return mZoomFactor;
	}

	public void setZoomFactor(float pZoomFactor) {
		mZoomFactor = pZoomFactor;
		ensureInBounds();
	}

	public void setBounds(float pXMin, float pYMin, float pXMax, float pYMax) {
		mBoundsXMin = pXMin;
		mBoundsYMin = pYMin;
		mBoundsXMax = pXMax;
		mBoundsYMax = pYMax;
		ensureInBounds();
	}

	public void setBoundsEnabled(boolean pBoundsEnabled) {
		mBoundsEnabled = pBoundsEnabled;
		ensureInBounds();
	}

	@Override
	public float getXMin() {
		return getCenterX() - getWidth() * 0.5f / mZoomFactor;
	}

	@Override
	public float getYMin() {
		return getCenterY() - getHeight() * 0.5f / mZoomFactor;
	}

	@Override
	public void setCenter(float pCenterX, float pCenterY) {
		if (!mBoundsEnabled) {
			super.setCenter(pCenterX, pCenterY);
			return;
		}
		super.setCenter(clamp(pCenterX, mBoundsXMin, mBoundsXMax, getWidth() * 0.5f / mZoomFactor),
				clamp(pCenterY, mBoundsYMin, mBoundsYMax, getHeight() * 0.5f / mZoomFactor));
	}

	private static float clamp(float pCenter, float pMin, float pMax, float pHalfVisible) {
		if (pMax - pMin < 2 * pHalfVisible) return (pMin + pMax) * 0.5f;
		return Math.max(pMin + pHalfVisible, Math.min(pMax - pHalfVisible, pCenter));
	}

	private void ensureInBounds() {
		if (mBoundsEnabled) setCenter(getCenterX(), getCenterY());
	}

	@Override
	protected float getScale() {
		return mZoomFactor;
	}
}
