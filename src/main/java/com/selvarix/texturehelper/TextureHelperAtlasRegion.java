/*
 * Plain holder pairing an atlas texture region with a Box2D value.
 */
package com.selvarix.texturehelper;

import com.selvarix.util.Box2D;

import org.andengine.opengl.texture.region.ITextureRegion;

public class TextureHelperAtlasRegion
{
	public ITextureRegion textureRegion;
	public Box2D dimentions;
}
