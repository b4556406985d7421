// Stand-in for the org.andengine game engine: moves the x position of an entity linearly over a duration.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public class MoveXModifier extends EntityModifier {
	public MoveXModifier(float pDuration, float pFrom, float pTo) {
		super(pDuration, pFrom, pTo);
	}

	@Override
	protected void onSetValue(Entity pEntity, float pValue) {
		pEntity.setX(pValue);
	}
}
