/*
 * Orders texture names by area, largest first, for a TreeMap of textures.
 */
package com.selvarix.texturehelper;

import java.util.Comparator;
import java.util.Map;

class TextureComparator implements Comparator {
	Map<String, TextureHelperData> base;

	public TextureComparator(Map<String, TextureHelperData> base) {
		this.base = base;
	}

	public int compare(Object a, Object b) {
		TextureHelperData tdA = base.get(a);
		TextureHelperData tdB = base.get(b);
		// Never returns 0, so textures of equal area still stay separate keys.
		return (tdA.area >= tdB.area && tdA.area != tdB.area) ? -1 : 1;
	}
}
