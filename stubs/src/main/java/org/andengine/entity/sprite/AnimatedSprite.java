// Stand-in for the org.andengine game engine: draws nothing, steps a tiled sprite's frames over time.
package org.andengine.entity.sprite;

import java.util.Arrays;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends TiledSprite {
	private long[] mFrameDurations;
	private int mFirstTileIndex;
	private boolean mLoop;
	private float mAnimationMillis;

	public AnimatedSprite(float pX, float pY, TiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVbom) {
		super(pX, pY, pTiledTextureRegion, pVbom);
	}

	public void animate(long pFrameDurationEach) {
		long[] durations = new long[getTileCount()];
		Arrays.fill(durations, pFrameDurationEach);
		animate(durations, 0, durations.length - 1, true);
	}

	/**
	 * pLastTileIndex is ignored: the frames run from pFirstTileIndex for as many tiles as there
	 * are durations, while AndEngine takes the range from both indexes.
	 */
	public void animate(long[] pFrameDurations, int pFirstTileIndex, int pLastTileIndex, boolean pLoop) {
		mFrameDurations = pFrameDurations;
		mFirstTileIndex = pFirstTileIndex;
		mLoop = pLoop;
		mAnimationMillis = 0;
		setCurrentTileIndex(pFirstTileIndex);
	}

	@Override
	protected void onManagedUpdate(float pSeconds) {
		if (mFrameDurations != null) {
			long total = 0;
			for (long duration : mFrameDurations) total += duration;
			mAnimationMillis += pSeconds * 1000;
			if (mAnimationMillis >= total && !mLoop) {
				mCurrentTileIndex = mFirstTileIndex + mFrameDurations.length - 1;
				mFrameDurations = null;
			} else {
				mAnimationMillis %= total;
				float t = mAnimationMillis;
				int frame = 0;
				while (t >= mFrameDurations[frame]) t -= mFrameDurations[frame++];
				mCurrentTileIndex = mFirstTileIndex + frame;
			}
		}
		super.onManagedUpdate(pSeconds);
	}
}
