// Stand-in for the org.andengine game engine: moves the alpha of an entity linearly over a duration.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public class AlphaModifier extends EntityModifier {
	public AlphaModifier(float pDuration, float pFrom, float pTo) {
		super(pDuration, pFrom, pTo);
	}

	@Override
	protected void onSetValue(Entity pEntity, float pValue) {
		pEntity.setAlpha(pValue);
	}
}
