// Stand-in for the org.andengine game engine: OpenGL state switches; nothing is drawn, so they do nothing.
package org.andengine.opengl.util;

public class GLState {
	public void enableDither() {
	}
}
