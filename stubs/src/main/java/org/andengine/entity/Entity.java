// Stand-in for the org.andengine game engine: draws nothing, keeps the entity tree, transform, colour, update handlers and modifiers.
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.opengl.util.GLState;

/**
 * Keeps the entity tree, position, scale, colour, z-index, user data, update handlers and
 * modifiers, and each update runs modifiers, handlers and then children; unlike AndEngine's Entity
 * it draws nothing and has no rotation or skew.
 */
public class Entity {
	protected Entity mParent;
	protected final List<Entity> mChildren = new ArrayList<Entity>();
	private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final List<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();
	protected float mX, mY;
	protected float mScaleX = 1, mScaleY = 1, mScaleCenterX, mScaleCenterY;
	protected float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;
	protected int mZIndex;
	protected boolean mVisible = true;
	protected boolean mDisposed;
	private Object mUserData;

	public Entity() {
	}

	public Entity(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	public float getX() { return mX; }
	public float getY() { return mY; }
	public void setX(float pX) { mX = pX; }
	public void setY(float pY) { mY = pY; }

	public void setPosition(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	public int getZIndex() { return mZIndex; }
	public void setZIndex(int pZIndex) { mZIndex = pZIndex; }

	public void setScaleX(float pScaleX) { mScaleX = pScaleX; }

	public void setScale(float pScale) {
		mScaleX = pScale;
		mScaleY = pScale;
	}

	public void setScaleCenterX(float pX) { mScaleCenterX = pX; }

	public void setColor(float pRed, float pGreen, float pBlue) {
		mRed = pRed;
		mGreen = pGreen;
		mBlue = pBlue;
	}

	public void setColor(float pRed, float pGreen, float pBlue, float pAlpha) {
		setColor(pRed, pGreen, pBlue);
		mAlpha = pAlpha;
	}

	public float getRed() { return mRed; }
	public float getGreen() { return mGreen; }
	public float getAlpha() { return mAlpha; }
	public void setAlpha(float pAlpha) { mAlpha = pAlpha; }

	public boolean isVisible() { return mVisible; }
	public void setVisible(boolean pVisible) { mVisible = pVisible; }

	public Object getUserData() { return mUserData; }
	public void setUserData(Object pUserData) { mUserData = pUserData; }

	public boolean isDisposed() { return mDisposed; }
	public void dispose() { mDisposed = true; }

	public boolean hasParent() { return mParent != null; }
	public int getChildCount() { return mChildren.size(); }
	public Entity getChildByIndex(int pIndex) { return mChildren.get(pIndex); }

	public void attachChild(Entity pEntity) {
		if (pEntity.mParent != null) throw new IllegalStateException("pEntity already has a parent!");
		mChildren.add(pEntity);
		pEntity.mParent = this;
	}

	public boolean detachChild(Entity pEntity) {
		if (!mChildren.remove(pEntity)) return false;
		pEntity.mParent = null;
		return true;
	}

	public boolean detachSelf() {
		return mParent != null && mParent.detachChild(this);
	}

	public void sortChildren() {
		mChildren.sort(new Comparator<Entity>() {
			@Override
			public int compare(Entity a, Entity b) {
				return Integer.compare(a.mZIndex, b.mZIndex);
			}
		});
	}

	public void registerUpdateHandler(IUpdateHandler pUpdateHandler) { mUpdateHandlers.add(pUpdateHandler); }
	public boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler) { return mUpdateHandlers.remove(pUpdateHandler); }

	public void registerEntityModifier(IEntityModifier pModifier) { mEntityModifiers.add(pModifier); }
	public boolean unregisterEntityModifier(IEntityModifier pModifier) { return mEntityModifiers.remove(pModifier); }
	public void clearEntityModifiers() { mEntityModifiers.clear(); }

	// Scene point to this entity's own coordinates, through its parents' positions and scales.
	public float[] convertSceneToLocalCoordinates(float pX, float pY) {
		// Only the positions and scales of the entity and its parents are undone here, while
		// AndEngine's Entity uses its full transform, rotation and skew included.
		if (mParent != null) {
			float[] p = mParent.convertSceneToLocalCoordinates(pX, pY);
			pX = p[0];
			pY = p[1];
		}
		return new float[] { mScaleCenterX + (pX - mX - mScaleCenterX) / mScaleX, mScaleCenterY + (pY - mY - mScaleCenterY) / mScaleY };
	}

	public void onUpdate(float pSeconds) {
		onManagedUpdate(pSeconds);
	}

	protected void onManagedUpdate(float pSeconds) {
		if (!mEntityModifiers.isEmpty()) {
			for (IEntityModifier modifier : new ArrayList<IEntityModifier>(mEntityModifiers)) {
				if (!mEntityModifiers.contains(modifier)) continue;
				modifier.onUpdate(pSeconds, this);
				if (modifier.isFinished()) mEntityModifiers.remove(modifier);
			}
		}
		if (!mUpdateHandlers.isEmpty()) {
			for (IUpdateHandler handler : new ArrayList<IUpdateHandler>(mUpdateHandlers)) {
				if (mUpdateHandlers.contains(handler)) handler.onUpdate(pSeconds);
			}
		}
		if (!mChildren.isEmpty()) {
			for (Entity child : new ArrayList<Entity>(mChildren)) {
				if (child.mParent == this) child.onUpdate(pSeconds);
			}
		}
	}

	/**
	 * An empty body: no GL state is set up, since nothing is drawn.
	 */
	protected void preDraw(GLState pGLState, Camera pCamera) {
	}
}
