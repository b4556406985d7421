// Stand-in for the org.andengine game engine: restarts its modifier forever.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

/**
 * Unlike AndEngine's LoopEntityModifier, this stub takes no loop count or listener and always
 * loops forever.
 */
public class LoopEntityModifier implements IEntityModifier {
	private final IEntityModifier mModifier;

	public LoopEntityModifier(IEntityModifier pModifier) {
		mModifier = pModifier;
	}

	@Override
	public float onUpdate(float pSeconds, Entity pEntity) {
		float used = 0;
		while (true) {
			float step = mModifier.onUpdate(pSeconds - used, pEntity);
			used += step;
			if (!mModifier.isFinished()) break;
			mModifier.reset();
			if (step <= 0 || used >= pSeconds) break;
		}
		return used;
	}

	@Override
	public boolean isFinished() {
		return false;
	}

	@Override
	public void reset() {
		mModifier.reset();
	}
}
