/*
 * Shows a scene holding a medium-rectangle ad view, with a back button and a go-pro button on the
 * HUD. requestAd builds the ad view on the UI thread, adds it to the activity's admob layout and
 * starts loading it. When an ad arrives, onReceiveAd switches to the scene held in
 * WordCraft.adScene on the update thread and keeps the previous scene in lastScene. The back
 * button or the device back key returns to lastScene, the go-pro button opens the purchase scene,
 * and onRemoved takes the ad view out of the layout.
 */
package com.selvarix.wordcraft.scene;

import android.view.Gravity;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.selvarix.wordcraft2.R;
import com.selvarix.wordcraft2.WordCraft;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.util.GLState;

public class AdScene extends WordCraftScene implements ButtonSprite.OnClickListener, AdListener
{

    final private ButtonSprite backButton;
    private ButtonSprite goProButton;

    /**
     * Scene that was current when an ad arrived. Only onReceiveAd sets it, and doBack uses it as
     * the scene to return to.
     */
    protected WordCraftScene lastScene;

    // Ad view
    protected AdView adView;

    public AdScene()
    {
        // Turning dithering on in preDraw applies it to every frame this background is drawn.
        Sprite background = new Sprite(0, 0, WordCraft.mTextureHelper.getTexture("ui-background-adscene"), WordCraft.mThis.getVertexBufferObjectManager())
        {

            @Override
            protected void preDraw(final GLState pGLState, Camera pCamera)
            {
                super.preDraw(pGLState, pCamera);
                pGLState.enableDither();
            }

        };
        attachChild(background);

        // With binding on action-down, the button that got the press also gets the rest of that
        // touch, even if the finger slides off it.
        mHud.setTouchAreaBindingOnActionDownEnabled(true);
        // Both buttons sit 85 px above the bottom edge, each shifted 110 px from centre. For
        // example, with a 480-wide camera and a 100-wide texture, the back button's x is 240 - 50
        // - 110 = 80, and the go-pro button's x is 240 - 50 + 110 = 300.
        backButton = new ButtonSprite(
                WordCraft.CAMERA_WIDTH / 2 - WordCraft.mTextureHelper.getTiledTexture("ui-backButton").getWidth() / 2 - 110,
                WordCraft.CAMERA_HEIGHT - 85, WordCraft.mTextureHelper.getTiledTexture("ui-backButton"), WordCraft.mThis.getVertexBufferObjectManager(), this);
        mHud.registerTouchArea(backButton);
        mHud.attachChild(backButton);

        goProButton = new ButtonSprite(WordCraft.CAMERA_WIDTH / 2 - WordCraft.mTextureHelper.getTiledTexture("ui-goProButton").getWidth() / 2 + 110,
                WordCraft.CAMERA_HEIGHT - 85, WordCraft.mTextureHelper.getTiledTexture("ui-goProButton"), WordCraft.mThis.getVertexBufferObjectManager(), this);
        mHud.registerTouchArea(goProButton);
        mHud.attachChild(goProButton);

    }

    @Override
    public void onRemoved()
    {
        // Android views may only be changed on the UI thread, so the removal is posted there.
        WordCraft.mThis.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                RelativeLayout layout = WordCraft.mThis.findViewById(R.id.admob);
                layout.removeView(adView);
            }
        });
    }

    @Override
    public void onSet()
    {
        super.onSet();
        WordCraft.resetCamera();
    }

    public void requestAd()
    {
        WordCraft.mThis.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Each call builds a new view and stores it in adView, which onRemoved later
                // removes. Because this scene is the listener, load results come back to
                // onReceiveAd.
                adView = new AdView(WordCraft.mThis, AdSize.IAB_MRECT, "YOUR_ADMOB_PUBLISHER_ID");
                adView.setAdListener(AdScene.this);
                adView.setGravity(Gravity.CENTER);
                RelativeLayout layout = WordCraft.mThis.findViewById(R.id.admob);
                layout.addView(adView);
                // A default request with no extra targeting is sent.
                AdRequest adRequest = new AdRequest();

                adView.loadAd(adRequest);
            }
        });

    }

    /** Called when an Ad is received. */
    @Override
    public void onReceiveAd(Ad ad)
    {
        // The scene change is posted to the engine's update thread so that it happens with the
        // game loop rather than on the thread that delivers the ad callback.
        WordCraft.mThis.runOnUpdateThread(new Runnable()
        {
            @Override
            public void run()
            {
                // A refreshed ad leaves the shown ad scene as it is.
                if (WordCraft.mScene == WordCraft.adScene) return;
                // Saved before the switch so that doBack can return here.
                lastScene = WordCraft.mScene;
                WordCraft.mThis.setScene(WordCraft.adScene);
            }
        });
    }

    /**
     * Called when an Ad request failed.
     */
    @Override
    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode)
    {
    }

    /**
     * Called when an Activity is created in front of the app.
     */
    @Override
    public void onPresentScreen(Ad ad)
    {
    }

    /**
     * Called when an Activity is destroyed.
     */
    @Override
    public void onDismissScreen(Ad ad)
    {
    }

    /**
     * Called when your app will be left in the background.
     */
    @Override
    public void onLeaveApplication(Ad ad)
    {
    }

    @Override
    public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY)
    {
        // Buttons are matched by identity, because both buttons share this single listener.
        if (pButtonSprite == backButton)
        {
            doBack();
        }
        else if (pButtonSprite == goProButton)
        {
            WordCraft.mThis.setScene(WordCraft.iapScene);
        }
    }

    private void doBack()
    {
        // Goes back to the scene that was current when the latest ad arrived.
        WordCraft.mThis.setScene(lastScene);
    }

    @Override
    public void onBackButton()
    {
        // The device back key acts the same as the on-screen back button.
        doBack();
    }

}
