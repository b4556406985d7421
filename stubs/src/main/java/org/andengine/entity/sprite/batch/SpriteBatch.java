// Stand-in for the org.andengine game engine: draws nothing, counts the sprites drawn into a batch.
package org.andengine.entity.sprite.batch;

import org.andengine.entity.Entity;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SpriteBatch extends Entity {
	private final int mCapacity;
	private int mIndex;

	public SpriteBatch(ITexture pTexture, int pCapacity, VertexBufferObjectManager pVbom) {
		mCapacity = pCapacity;
	}

	public void draw(ITextureRegion pTextureRegion, float pX, float pY, float pWidth, float pHeight, float pScaleX, float pScaleY,
			float pRed, float pGreen, float pBlue, float pAlpha) {
		if (mIndex >= mCapacity) throw new IllegalStateException("No more space left in this SpriteBatch");
		mIndex++;
	}

	/**
	 * Leaves the draw count as it is, unlike AndEngine, whose submit resets it for the next batch.
	 */
	public void submit() {
	}
}
