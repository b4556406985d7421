// Stand-in for the org.andengine game engine: draws nothing, keeps a button's state frames and click on release over it.
package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ButtonSprite extends TiledSprite {
	public interface OnClickListener {
		void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}

	/**
	 * In this stub the listener is fixed at construction, while AndEngine's ButtonSprite can also
	 * replace it through setOnClickListener.
	 */
	private final OnClickListener mOnClickListener;
	private boolean mEnabled = true;
	private boolean mPressed;

	public ButtonSprite(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVbom, OnClickListener pOnClickListener) {
		super(pX, pY, pTextureRegion, pVbom);
		mOnClickListener = pOnClickListener;
	}

	public void setEnabled(boolean pEnabled) {
		mEnabled = pEnabled;
		mPressed = false;
		setCurrentTileIndex(pEnabled || getTileCount() < 3 ? 0 : 2);
	}

	@Override
	public boolean onAreaTouched(TouchEvent pTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (!mEnabled) return true;
		boolean over = pTouchAreaLocalX >= 0 && pTouchAreaLocalX <= getWidth() && pTouchAreaLocalY >= 0 && pTouchAreaLocalY <= getHeight();
		if (pTouchEvent.isActionDown()) {
			mPressed = true;
		} else if (pTouchEvent.isActionCancel() || !over) {
			mPressed = false;
		} else if (pTouchEvent.isActionUp() && mPressed) {
			mPressed = false;
			setCurrentTileIndex(0);
			if (mOnClickListener != null) mOnClickListener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
			return true;
		}
		setCurrentTileIndex(mPressed && getTileCount() > 1 ? 1 : 0);
		return true;
	}
}
