// Stand-in for the org.andengine game engine: something run on every engine update.
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSeconds);

	void reset();
}
