/*
 * Child scene that lets the player choose the letter a blank tile stands for. It lays out one tile
 * at 0.7 scale for each entry of WordCraft.letters except "-", five to a row, and each tile
 * carries its letter as user data. Releasing a touch on a tile writes that letter into the blank
 * tile's mBlankLetter, shows the matching frame on the blank tile, closes the child scene and
 * tells the board it changed.
 */
package com.selvarix.wordcraft.scene;

import com.selvarix.wordcraft2.Tile;
import com.selvarix.wordcraft2.WordCraft;

import org.andengine.entity.scene.CameraScene;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

public class ChooseTileScene extends CameraScene implements Scene.IOnAreaTouchListener
{

    /**
     * The blank tile whose letter this picker sets.
     */
    private final Tile mChooseTile;

    public ChooseTileScene(Tile chooseTile)
    {
        super(WordCraft.mZoomCamera);

        mChooseTile = chooseTile;
        // With the background off, the scene underneath stays visible around the picker panel.
        setBackgroundEnabled(false);
        setOnAreaTouchListener(this);
        setTouchAreaBindingOnActionDownEnabled(true);

        Sprite uiBackground = new Sprite(30, 70, WordCraft.mTextureHelper.getTexture("ui-chooseTile"), WordCraft.mThis.getVertexBufferObjectManager());
        attachChild(uiBackground);
        int xPos = 0;
        int yPos = 0;

        for (String letter : WordCraft.letters)
        {
            // "-" gets no tile in the picker.
            if (letter.equalsIgnoreCase("-"))
            {
                continue;
            }
            // Tiles are placed on a 75 px grid from (38, 115). For example, the fourth letter
            // shown (xPos 3, yPos 0) lands at (263, 115), and the sixth (xPos 0, yPos 1) wraps to
            // (38, 190).
            AnimatedSprite tile = new AnimatedSprite((75 * xPos) + 38, (75 * yPos) + 115, WordCraft.blankTilesTexture, WordCraft.mThis.getVertexBufferObjectManager());
            tile.setUserData(letter);
            // The frame is the position of the lowercase letter in tileArray. The same lookup runs
            // on selection, so the picker tile and the board tile show the same frame.
            int idx = WordCraft.tileArray.indexOf(letter.toLowerCase());
            tile.setCurrentTileIndex(idx);
            tile.setScale(0.7f);
            registerTouchArea(tile);
            attachChild(tile);

            xPos++;

            // Five tiles per row
            if (xPos > 4)
            {
                xPos = 0;
                yPos++;
            }
        }
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY)
    {
        boolean ret = false;
        // Only the release picks a letter. Down and move events return false.
        if (pSceneTouchEvent.isActionUp())
        {
            // Every registered touch area in this scene is a letter tile, so the cast holds.
            AnimatedSprite touchedTile = (AnimatedSprite) pTouchArea;

            String letter = touchedTile.getUserData().toString();
            mChooseTile.mBlankLetter = letter;
            int idx = WordCraft.tileArray.indexOf(letter.toLowerCase());
            mChooseTile.setCurrentTileIndex(idx);
            // The picker closes before the board is told it changed, so board updates happen with
            // the picker already gone.
            WordCraft.mThis.hideChildScene();
            WordCraft.mGame.mBoard.onBoardChanged();

            ret = true;
        }

        return ret;
    }
}
