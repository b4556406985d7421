// Stand-in for the org.andengine game engine: a modifier moving one value linearly from-to over its duration.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

/**
 * Progress is always linear here; AndEngine's span modifiers can shape it with an ease function.
 */
public abstract class EntityModifier implements IEntityModifier {
	private final float mDuration, mFromValue, mToValue;
	private float mSecondsElapsed;
	private boolean mFinished;

	protected EntityModifier(float pDuration, float pFromValue, float pToValue) {
		mDuration = pDuration;
		mFromValue = pFromValue;
		mToValue = pToValue;
	}

	@Override
	public float onUpdate(float pSeconds, Entity pEntity) {
		if (mFinished) return 0;
		float remaining = mDuration - mSecondsElapsed;
		float used;
		if (pSeconds >= remaining) {
			used = remaining;
			mSecondsElapsed = mDuration;
			mFinished = true;
		} else {
			used = pSeconds;
			mSecondsElapsed += pSeconds;
		}
		float progress = mDuration <= 0 ? 1 : mSecondsElapsed / mDuration;
		onSetValue(pEntity, mFromValue + (mToValue - mFromValue) * progress);
		return used;
	}

	protected abstract void onSetValue(Entity pEntity, float pValue);

	@Override
	public boolean isFinished() {
		return mFinished;
	}

	@Override
	public void reset() {
		mSecondsElapsed = 0;
		mFinished = false;
	}
}
