/*
 * Holds one square's tiles bottom-first; last gives the top tile, or null when empty.
 */
package com.selvarix.wordcraft2;

import java.util.ArrayList;

public class TileStack extends ArrayList<Tile> {

	private static final long serialVersionUID = 1L;

	public Tile last() {
		if (size() > 0)
			return get(size()-1);
		else
			return null;
	}
}
