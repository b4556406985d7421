/*
 * Board marker sprite placed at cell x, y times the 100.0001 cell step, layered at z-index -4 with
 * the special squares.
 */
package com.selvarix.wordcraft2;

import org.andengine.entity.sprite.Sprite;

public class Flag extends Sprite {

  private int xPos = 0, 
  yPos = 0;

  public Flag(int x, int y) {
    super(x * 100.0001f, y * 100.0001f, 
    WordCraft.mTextureHelper.getTexture("board-flag"), 
    WordCraft.mThis.getVertexBufferObjectManager());
    xPos = x;
    yPos = y;
    this.setZIndex(-4);
  }

}
