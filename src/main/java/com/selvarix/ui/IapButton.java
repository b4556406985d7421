/*
 * A ButtonSprite that also carries a public, settable catalog entry, so the click listener it was
 * built with can read which store item the pressed button buys.
 */
package com.selvarix.ui;

import com.selvarix.billing.IapItems;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A store button that carries the catalog entry it buys.
 */
public class IapButton extends ButtonSprite {

	public IapItems.CatalogEntry catalogItem;

	public IapButton(float pX, float pY, TiledTextureRegion pTextureRegion, VertexBufferObjectManager vbom, OnClickListener pOnClickListener) {
		super(pX, pY, pTextureRegion, vbom, pOnClickListener);
	}
}
