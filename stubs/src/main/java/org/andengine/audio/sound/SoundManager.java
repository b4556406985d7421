// Stand-in for the org.andengine game engine: there is no audio device, so the manager holds nothing.
package org.andengine.audio.sound;

public class SoundManager {
}
