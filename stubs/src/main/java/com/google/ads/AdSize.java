// Stand-in for the Google AdMob SDK (com.google.ads.AdSize): the size of an ad, in pixels.
package com.google.ads;

public final class AdSize {

	public static final AdSize IAB_MRECT = new AdSize(300, 250);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
