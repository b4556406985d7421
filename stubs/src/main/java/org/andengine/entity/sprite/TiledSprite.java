// Stand-in for the org.andengine game engine: draws nothing, keeps a sprite's current frame of a tiled region.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class TiledSprite extends Sprite {
	protected int mCurrentTileIndex;

	/**
	 * Takes any region, which counts as one tile; AndEngine's TiledSprite takes only tiled
	 * regions.
	 */
	public TiledSprite(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVbom) {
		super(pX, pY, pTextureRegion, pVbom);
	}

	public TiledTextureRegion getTiledTextureRegion() {
		return (TiledTextureRegion) mTextureRegion;
	}

	public int getTileCount() {
		return mTextureRegion instanceof TiledTextureRegion ? ((TiledTextureRegion) mTextureRegion).getTileCount() : 1;
	}

	public int getCurrentTileIndex() {
		return mCurrentTileIndex;
	}

	public void setCurrentTileIndex(int pCurrentTileIndex) {
		mCurrentTileIndex = pCurrentTileIndex;
	}
}
