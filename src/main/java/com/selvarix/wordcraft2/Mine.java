/*
 * Looping board-mine sprite placed from grid cell coordinates, cycling five frames of 200 ms each
 * at z-index -4.
 */
package com.selvarix.wordcraft2;

import org.andengine.entity.sprite.AnimatedSprite;

public class Mine extends AnimatedSprite {
	private int xPos = 0;
	private int yPos = 0;

	public Mine(int xPos, int yPos) {
		// Each cell coordinate is multiplied by 100.0001 to get the pixel position, e.g. cell (3,
		// 2) becomes (300.0003, 200.0002).
		super(xPos * 100.0001f, yPos * 100.0001f, WordCraft.mTextureHelper.getTiledTexture("board-mine"), WordCraft.mThis.getVertexBufferObjectManager());
		this.xPos = xPos;
		this.yPos = yPos;
		this.setZIndex(-4);
		long animationSpeed = 200;
		this.animate(new long[] { animationSpeed, animationSpeed, animationSpeed, animationSpeed, animationSpeed }, 0, 4, true);
	}
}
