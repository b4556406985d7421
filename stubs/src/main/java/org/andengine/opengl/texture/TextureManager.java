// Stand-in for the org.andengine game engine: textures are loaded nowhere, so the manager holds nothing.
package org.andengine.opengl.texture;

public class TextureManager {
}
