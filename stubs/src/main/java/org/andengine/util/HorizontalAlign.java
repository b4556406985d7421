// Stand-in for the org.andengine game engine: the text alignments.
package org.andengine.util;

public enum HorizontalAlign {
	LEFT, CENTER, RIGHT
}
