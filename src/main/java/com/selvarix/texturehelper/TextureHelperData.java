package com.selvarix.texturehelper;

import org.andengine.opengl.texture.region.ITextureRegion;

public class TextureHelperData {
	public ITextureRegion textureRegion;
	public String name;
	public String filename;
	public int width;
	public int height;
	public int area;
	public int tileX;
	public int tileY;
	public int offsetX;
	public int offsetY;
	public TextureHelperAtlas atlasHelper;
	
	// used to determine if the texture region has already been setup
	public boolean isLoaded = false;
}
