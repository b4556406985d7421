package com.selvarix.texturehelper;

import java.util.HashMap;
import java.util.TreeMap;
import java.util.Vector;

import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * Packs all textures for the game into as few atlases as possible
 */
public class TextureHelper {

	private static final int PADDING = 2;

	private final BaseGameActivity mContext;
	private final Vector<TextureHelperAtlas> textureAtlasHelpers;
	private final HashMap<String, TextureHelperData> textureDatas;
	private final int atlasBaseWidth = 1024;
	private final int atlasBaseHeight = 1024;
	TextureComparator comparator;
	TreeMap<String, TextureHelperData> sortedTextureDatas;

	public TextureHelper(BaseGameActivity context) {
		// init our members
		textureAtlasHelpers = new Vector<TextureHelperAtlas>();
		textureDatas = new HashMap<String, TextureHelperData>();
		comparator = new TextureComparator(textureDatas);
		sortedTextureDatas = new TreeMap<String, TextureHelperData>(comparator);

		mContext = context;
	}

	/**
	 * Adds a non tiled texture to the helper.
	 * 
	 * @param textureName
	 *            Name of this texture
	 * @param fileName
	 *            Asset file name of the texture
	 * @param width
	 *            The width of this texture
	 * @param height
	 *            The height of this texture
	 */
	public void addTexture(String textureName, String fileName, int width,
			int height) {
		addTexture(textureName, fileName, width, height, 0, 0);
	}

	/**
	 * Adds a tiled texture to the helper. NOTE: This will throw an exception if
	 * the width and height exceed the base texture atlas size.
	 * 
	 * @param textureName
	 *            Name of this texture
	 * @param fileName
	 *            Asset file name of the texture
	 * @param width
	 *            The width of this texture
	 * @param height
	 *            The height of this texture
	 * @param tileX
	 *            How many tiles along the x axis this image contains
	 * @param tileY
	 *            How many tiles along the y axis this image contains
	 */
	public void addTexture(String textureName, String fileName, int width,
			int height, int tileX, int tileY) {
		if (width > atlasBaseWidth || height > atlasBaseHeight) {
			throw new IllegalArgumentException(
					"Texture dimentions exceeds base atlas size");
		}

		TextureHelperData textureData = new TextureHelperData();
		textureData.filename = fileName;
		textureData.name = textureName;
		textureData.width = width;
		textureData.height = height;
		textureData.tileX = tileX;
		textureData.tileY = tileY;
		textureData.area = width * height;

		textureDatas.put(textureName, textureData);
	}

	/**
	 * Fetches a texture that has been loaded into the helper
	 * 
	 * @param textureName
	 *            Name of the texture to fetch
	 * @return A texture region corsponding to the texturName
	 */
	public ITextureRegion getTexture(String textureName) {
		TextureHelperData textureData = textureDatas.get(textureName);

		if (textureData == null) {
			throw new IllegalArgumentException("Unable to locate texture '"
					+ textureName + "'");
		}

		return textureData.textureRegion;
	}

	/**
	 * Fetches a tiled texture that has been loaded into the helper, if the
	 * texture is not tiled it returns null.
	 * 
	 * @param textureName
	 *            Name of the texture to fetch
	 * @return A tiled texture region if the texture has been marked as one.
	 */
	public TiledTextureRegion getTiledTexture(String textureName) {
		TextureHelperData textureData = textureDatas.get(textureName);
		if (textureData == null
				|| (textureData.tileX < 1 || textureData.tileY < 1)) {
			return null;
		}
		return (TiledTextureRegion) textureData.textureRegion;
	}

	/**
	 * Combines all the textures added into appropriate sized atlas's then loads
	 * all those into memory. It must be called AFTER all textures have been
	 * added via addTexture.
	 * 
	 * @throws Exception
	 */
	public void loadTextures() throws Exception {
		// copy all the texture data into the sorted textures data
		sortedTextureDatas.putAll(textureDatas);

		// do our initial packing
		TextureHelperAtlas startingAtlas = new TextureHelperAtlas(atlasBaseWidth,
				atlasBaseHeight);
		textureAtlasHelpers.add(startingAtlas);
		for (TextureHelperData entry : sortedTextureDatas.values()) {
			if (!entry.isLoaded) {
				for (int i = 0; i < textureAtlasHelpers.size(); i++) {
					// grab the current atlas
					TextureHelperAtlas atlasHelper = textureAtlasHelpers.get(i);

					// try to pack the texture
					atlasHelper.packTexture(entry, PADDING);

					// check if we were able to fit the texture
					if (entry.atlasHelper != null) {
						// we packed the texture we can bail out of the loop
						break;
					}
				}

				// check if we were able to insert into an existing
				// TextureHelperAtlas
				if (entry.atlasHelper == null) {
					// we weren't so create a new one
					TextureHelperAtlas atlasHelper = new TextureHelperAtlas(atlasBaseWidth,
							atlasBaseHeight);
					textureAtlasHelpers.add(atlasHelper);

					// add the texture to the atlas
					atlasHelper.packTexture(entry, PADDING);

					// check again if we could fit the texture... if we couldn't
					// we're screwed
					if (entry.atlasHelper == null) {
						throw new Exception(
								"Unable to insert texture into an atlas");
					}
				}
			}
		}

		// create all the atlas's
		for (int i = 0; i < textureAtlasHelpers.size(); i++) {
			TextureHelperAtlas atlasHelper = textureAtlasHelpers.get(i);
			
			
			// TODO: maybe its better to create the texture atlas'
			// after the pack step as atlas's might not be needed
			atlasHelper.textureAtlas = new BitmapTextureAtlas(
					mContext.getTextureManager(), atlasHelper.maxWidth,
					atlasHelper.maxHeight, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			atlasHelper.textureAtlas.addEmptyTextureAtlasSource(0, 0, atlasHelper.maxWidth,
					atlasHelper.maxHeight);
		}

		// all of our textures have been packed accordingly lets load them in!
		for (TextureHelperData entry : sortedTextureDatas.values()) {
			// skip textures that are already loaded
			if (!entry.isLoaded) {
				ITextureRegion texRegion = null;
				if (entry.tileX >= 1 && entry.tileY >= 1) {
					texRegion = BitmapTextureAtlasTextureRegionFactory
							.createTiledFromAsset(entry.atlasHelper.textureAtlas,
									mContext, entry.filename, entry.offsetX,
									entry.offsetY, entry.tileX, entry.tileY);

					// the declared size must not be smaller than the actual one
					if ((int) (texRegion.getWidth() * entry.tileX) > entry.width) {
						throw new Exception(entry.filename + " width of "
								+ entry.width
								+ " doesn't match actual size ("
								+ texRegion.getWidth() * entry.tileX + ")");
					} else if ((int) (texRegion.getHeight() * entry.tileY) > entry.height) {
						throw new Exception(entry.filename + " height of "
								+ entry.height
								+ " doesn't match actual size ("
								+ texRegion.getHeight() * entry.tileY + ")");
					}
				} else {
					texRegion = BitmapTextureAtlasTextureRegionFactory
							.createFromAsset(entry.atlasHelper.textureAtlas,
									mContext, entry.filename, entry.offsetX,
									entry.offsetY);

					if (texRegion.getWidth() > entry.width) {
						throw new Exception(entry.filename + " width of "
								+ entry.width
								+ " doesn't match actual size ("
								+ texRegion.getWidth() + ")");
					} else if (texRegion.getHeight() > entry.height) {
						throw new Exception(entry.filename + " height of "
								+ entry.height
								+ " doesn't match actual size ("
								+ texRegion.getHeight() + ")");
					}
				}

				entry.textureRegion = texRegion;
				entry.isLoaded = true;
			}
		}

		// all the atlas's are ready to be loaded
		for (int i = 0; i < textureAtlasHelpers.size(); i++) {
			TextureHelperAtlas atlasHelper = textureAtlasHelpers.get(i);

			// load the atlas
			atlasHelper.textureAtlas.load();
		}
	}
}
