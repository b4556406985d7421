// Stand-in for the org.andengine game engine: vertex buffers are not needed when nothing is drawn.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
