// Stand-in for the org.andengine game engine: a change applied to an entity over update time.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public interface IEntityModifier {
	// Returns the seconds used of pSeconds.
	float onUpdate(float pSeconds, Entity pEntity);

	boolean isFinished();

	void reset();
}
