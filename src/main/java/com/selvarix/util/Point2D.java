/*
 * A mutable float x, y pair; the no-argument constructor leaves both zero.
 */
package com.selvarix.util;

public class Point2D {
	public float x, y;

	public Point2D() {
	}

	public Point2D(float x, float y) {
		set(x, y);
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
