// Stand-in for the org.andengine game engine: runs its modifiers one after the other.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public class SequenceEntityModifier implements IEntityModifier {
	private final IEntityModifier[] mModifiers;
	private int mCurrent;

	/**
	 * An empty list gives a sequence that is finished at once; AndEngine's sequence modifier
	 * throws IllegalArgumentException for one.
	 */
	public SequenceEntityModifier(IEntityModifier... pModifiers) {
		mModifiers = pModifiers;
	}

	@Override
	public float onUpdate(float pSeconds, Entity pEntity) {
		float used = 0;
		while (mCurrent < mModifiers.length) {
			used += mModifiers[mCurrent].onUpdate(pSeconds - used, pEntity);
			if (!mModifiers[mCurrent].isFinished()) break;
			mCurrent++;
		}
		return used;
	}

	@Override
	public boolean isFinished() {
		return mCurrent >= mModifiers.length;
	}

	@Override
	public void reset() {
		mCurrent = 0;
		for (IEntityModifier modifier : mModifiers) modifier.reset();
	}
}
