// Stand-in for the org.andengine game engine: makes texture regions sized from the PNG assets' headers.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(BitmapTextureAtlas pBitmapTextureAtlas, Context pContext, String pAssetPath, int pTextureX, int pTextureY) {
		// Only the PNG header is read for the size; unlike AndEngine, no pixels are decoded or
		// added to the atlas.
		int[] size = readPngSize(pContext, sAssetBasePath + pAssetPath);
		return new TextureRegion(pBitmapTextureAtlas, pTextureX, pTextureY, size[0], size[1]);
	}

	public static TiledTextureRegion createTiledFromAsset(BitmapTextureAtlas pBitmapTextureAtlas, Context pContext, String pAssetPath, int pTextureX, int pTextureY,
			int pTileColumns, int pTileRows) {
		int[] size = readPngSize(pContext, sAssetBasePath + pAssetPath);
		return new TiledTextureRegion(pBitmapTextureAtlas, pTextureX, pTextureY, size[0], size[1], pTileColumns, pTileRows);
	}

	// Width and height from the PNG's IHDR chunk (bytes 16-23).
	private static int[] readPngSize(Context pContext, String pPath) {
		byte[] header = new byte[24];
		try (InputStream in = pContext.getAssets().open(pPath)) {
			new DataInputStream(in).readFully(header);
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed loading texture asset: " + pPath, e);
		}
		// Unlike AndEngine, only PNG assets are accepted.
		if (header[1] != 'P' || header[2] != 'N' || header[3] != 'G') throw new IllegalArgumentException("Not a PNG: " + pPath);
		ByteBuffer buffer = ByteBuffer.wrap(header);
		return new int[] { buffer.getInt(16), buffer.getInt(20) };
	}
}
