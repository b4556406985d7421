// Stand-in for the org.andengine game engine: a rectangle of a texture cut into columns x rows frames; its size is one frame's.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TiledTextureRegion implements ITextureRegion {
	private final float mWidth, mHeight;
	private final int mTileColumns, mTileRows;

	public TiledTextureRegion(ITexture pTexture, float pX, float pY, float pWidth, float pHeight, int pTileColumns, int pTileRows) {
		mWidth = pWidth;
		mHeight = pHeight;
		mTileColumns = pTileColumns;
		mTileRows = pTileRows;
	}

	public int getTileCount() {
		return mTileColumns * mTileRows;
	}

	@Override
	public float getWidth() { return mWidth / mTileColumns; }

	@Override
	public float getHeight() { return mHeight / mTileRows; }
}
