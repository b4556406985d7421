// Stand-in for the org.andengine game engine: a timer counted in update time, once or repeating.
package org.andengine.engine.handler.timer;

import org.andengine.engine.handler.IUpdateHandler;

/**
 * Counts update seconds and calls back once, or with auto reset once per whole interval passed.
 */
public class TimerHandler implements IUpdateHandler {
	private final float mTimerSeconds;
	private final boolean mAutoReset;
	private final ITimerCallback mTimerCallback;
	private float mTimerSecondsElapsed;
	private boolean mTimerCallbackTriggered;
	// One update spanning several intervals fires only once and restarts the count.
	public boolean mSingleFire;

	public TimerHandler(float pTimerSeconds, boolean pAutoReset, ITimerCallback pTimerCallback) {
		mTimerSeconds = pTimerSeconds;
		mAutoReset = pAutoReset;
		mTimerCallback = pTimerCallback;
	}

	@Override
	public void onUpdate(float pSeconds) {
		if (mAutoReset) {
			mTimerSecondsElapsed += pSeconds;
			while (mTimerSecondsElapsed >= mTimerSeconds) {
				mTimerSecondsElapsed -= mTimerSeconds;
				if (mSingleFire) mTimerSecondsElapsed = 0;
				mTimerCallback.onTimePassed(this);
				if (mSingleFire || mTimerSeconds <= 0) break;
			}
		} else if (!mTimerCallbackTriggered) {
			mTimerSecondsElapsed += pSeconds;
			if (mTimerSecondsElapsed >= mTimerSeconds) {
				mTimerCallbackTriggered = true;
				mTimerCallback.onTimePassed(this);
			}
		}
	}

	public void trigger() {
		mTimerSecondsElapsed = 0;
		mTimerCallback.onTimePassed(this);
	}

	@Override
	public void reset() {
		mTimerCallbackTriggered = false;
		mTimerSecondsElapsed = 0;
	}
}
