// Stand-in for the org.andengine game engine: fonts are loaded nowhere, so the manager holds nothing.
package org.andengine.opengl.font;

public class FontManager {
}
