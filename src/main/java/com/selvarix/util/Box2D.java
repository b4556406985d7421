package com.selvarix.util;

/**
 * The dimensions of a packed texture region.
 */
public class Box2D {
}
