/*
 * Shows a two-page how-to-play screen on the HUD. Page one has a button that swaps in page two,
 * and page two's OK button closes the screen. Closing, by OK or by the device back key, stores
 * howToPlayShown = true in shared preferences and moves to the dash scene. onSet restores page one
 * and removes page two, so every visit starts on the first page.
 */
package com.selvarix.wordcraft.scene;

import android.content.SharedPreferences;

import com.selvarix.wordcraft2.WordCraft;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.util.GLState;

public class HowToPlayScene extends WordCraftScene implements ButtonSprite.OnClickListener
{

    /**
     * Built when the field is initialised, so the texture helper and the activity must exist
     * before this scene is constructed.
     */
    private Sprite background = new Sprite(0, 0, WordCraft.mTextureHelper.getTexture("ui-howtoplaybg"), WordCraft.mThis.getVertexBufferObjectManager())
    {

        @Override
        protected void preDraw(final GLState pGLState, Camera pCamera)
        {
            super.preDraw(pGLState, pCamera);
            pGLState.enableDither();
        }

    };

    private Sprite background2;
    private ButtonSprite playOkButton;
    private ButtonSprite howToPlayMinesButton;

    public HowToPlayScene()
    {
        background.setZIndex(-2);

        background2 = new Sprite(0, 0, WordCraft.mTextureHelper.getTexture("ui-howtoplay2bg"), WordCraft.mThis.getVertexBufferObjectManager())
        {

            @Override
            protected void preDraw(final GLState pGLState, Camera pCamera)
            {
                super.preDraw(pGLState, pCamera);
                pGLState.enableDither();
            }

        };
        background2.setZIndex(-2);

        // Both buttons share the same centred spot at y = 706. Only one is attached and registered
        // at a time, so they never compete for a touch.
        howToPlayMinesButton = new ButtonSprite(
                (WordCraft.CAMERA_WIDTH / 2) - (WordCraft.mTextureHelper.getTiledTexture("ui-howtoplay-mines").getWidth() / 2), 706,
                WordCraft.mTextureHelper.getTiledTexture("ui-howtoplay-mines"), WordCraft.mThis.getVertexBufferObjectManager(), this);

        playOkButton = new ButtonSprite((WordCraft.CAMERA_WIDTH / 2) - (WordCraft.mTextureHelper.getTiledTexture("ui-howtoplay-ok").getWidth() / 2), 706,
                WordCraft.mTextureHelper.getTiledTexture("ui-howtoplay-ok"), WordCraft.mThis.getVertexBufferObjectManager(), this);

        mHud.sortChildren();
        setTouchAreaBindingOnActionDownEnabled(true);
    }

    @Override
    public void onBackButton()
    {
        closeHowToPlay();
    }

    @Override
    public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY)
    {
        if (pButtonSprite == playOkButton)
        {
            closeHowToPlay();
        }
        else if (pButtonSprite == howToPlayMinesButton)
        {
            // Swaps to page two by attaching the second background and its OK button, then
            // detaching page one. Unregistering the first button stops touches in that spot from
            // reaching the hidden button.
            mHud.attachChild(background2);
            registerTouchArea(playOkButton);
            mHud.attachChild(playOkButton);

            background.detachSelf();
            howToPlayMinesButton.detachSelf();
            unregisterTouchArea(howToPlayMinesButton);
        }
    }

    private void closeHowToPlay()
    {
        SharedPreferences.Editor editor = WordCraft.mThis.sharedPreferences.edit();
        editor.putBoolean("howToPlayShown", true);
        // commit writes the flag at once, before the scene changes.
        editor.commit();
        WordCraft.mThis.setScene(WordCraft.dashScene);
    }

    @Override
    public void onSet()
    {
        super.onSet();
        // Page one is attached only when it is not already there, so repeated onSet calls do not
        // attach it twice.
        if (!background.hasParent())
        {
            mHud.attachChild(background);
            mHud.attachChild(howToPlayMinesButton);
            registerTouchArea(howToPlayMinesButton);
        }

        // Leftovers from page two are removed, so a return visit starts on page one.
        if (background2.hasParent())
        {
            background2.detachSelf();
            playOkButton.detachSelf();
            unregisterTouchArea(playOkButton);
        }

        WordCraft.resetCamera();
    }

}
