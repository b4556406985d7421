// Stand-in for the org.andengine game engine: a sound with no audio device behind it; playing it does nothing.
package org.andengine.audio.sound;

public class Sound {
	public void play() {
	}
}
