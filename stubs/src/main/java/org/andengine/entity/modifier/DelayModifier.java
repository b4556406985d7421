// Stand-in for the org.andengine game engine: a modifier that only waits its duration.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public class DelayModifier extends EntityModifier {
	public DelayModifier(float pDuration) {
		super(pDuration, 0, 0);
	}

	@Override
	protected void onSetValue(Entity pEntity, float pValue) {
	}
}
