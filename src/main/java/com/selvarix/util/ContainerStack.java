package com.selvarix.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.andengine.entity.Entity;
import org.andengine.entity.shape.RectangularShape;

/**
 * An entity that stacks its children downwards from its position, spacing apart; its height
 * follows its content. Children may be added under a key to be found again.
 */
public class ContainerStack<T extends RectangularShape> extends Entity {

	private final float mSpacing;
	private final List<T> mChildren = new ArrayList<T>();
	private final Map<String, T> mKeys = new HashMap<String, T>();
	private float mHeight = 0;

	public ContainerStack(float pX, float pY, float spacing) {
		super(pX, pY);
		mSpacing = spacing;
	}

	public void add(T child) {
		mChildren.add(child);
		attachChild(child);
		reflow();
	}

	public void add(T child, String key) {
		mKeys.put(key, child);
		add(child);
	}

	public T search(String key) {
		return mKeys.get(key);
	}

	public void remove(T child) {
		mChildren.remove(child);
		mKeys.values().remove(child);
		detachChild(child);
		reflow();
	}

	public void clear() {
		for (T child : mChildren)
			detachChild(child);
		mChildren.clear();
		mKeys.clear();
		reflow();
	}

	// the children in stacking order; sorting this list changes the order at the next reflow
	public List<T> children() {
		return mChildren;
	}

	public float getHeight() {
		return mHeight;
	}

	public void reflow() {
		float y = 0;
		for (T child : mChildren) {
			child.setPosition(child.getX(), y);
			y += child.getHeight() + mSpacing;
		}
		mHeight = mChildren.isEmpty() ? 0 : y - mSpacing;
		onReflow();
	}

	public void onReflow() {
	}
}
