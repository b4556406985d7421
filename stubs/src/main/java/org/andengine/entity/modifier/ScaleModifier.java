// Stand-in for the org.andengine game engine: moves the scale of an entity linearly over a duration.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public class ScaleModifier extends EntityModifier {
	public ScaleModifier(float pDuration, float pFrom, float pTo) {
		super(pDuration, pFrom, pTo);
	}

	@Override
	protected void onSetValue(Entity pEntity, float pValue) {
		pEntity.setScale(pValue);
	}
}
