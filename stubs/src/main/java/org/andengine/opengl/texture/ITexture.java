// Stand-in for the org.andengine game engine: a texture of a given size.
package org.andengine.opengl.texture;

public interface ITexture {
	int getWidth();

	int getHeight();

	void load();
}
