package com.selvarix.texturehelper;

import java.util.Vector;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureHelperAtlas {
	public BitmapTextureAtlas textureAtlas;
	public Vector<TextureHelperAtlasRegion> textureRegions;
	public int maxWidth = 0; // this is used to determine the size of the
								// actual atlas
	public int maxHeight = 0;
	private final int width;
	private final int height;
	public TextureHelperPacker packer;

	public TextureHelperAtlas(int width, int height) {
		textureRegions = new Vector<TextureHelperAtlasRegion>();

		this.width = width;
		this.height = height;

		// create our packer
		packer = new TextureHelperPacker(width, height);
	}

	public void packTexture(TextureHelperData helperData, int padding) {
		// grab a node for this texture
		TextureHelperPackerNode node = packer.Insert(packer.rootNode,
				helperData.width + padding, helperData.height + padding,
				padding);

		// check if we were able fit the texture
		if (node != null) {
			helperData.offsetX = node.x;
			helperData.offsetY = node.y;

			// we managed to pack the texture
			// set its atlas
			helperData.atlasHelper = this;

			if (helperData.offsetX + helperData.width > maxWidth) {
				maxWidth = helperData.offsetX + helperData.width;
			}
			if (helperData.offsetY + helperData.height > maxHeight) {
				maxHeight = helperData.offsetY + helperData.height;
			}
		}
	}
}
