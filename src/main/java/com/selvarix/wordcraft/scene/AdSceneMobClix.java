/*
 * Shows a scene holding a 300×250 rectangle ad view, with a back button and a go-pro button on the
 * HUD. requestAd creates the ad view on the UI thread, registers this scene as its listener, adds
 * the view to the admob layout and asks it for an ad. When a load succeeds, onSuccessfulLoad
 * switches to WordCraft.adScene_mobClix on the update thread and keeps the previous scene in
 * lastScene for the back button and the back key. The go-pro button starts an external view intent
 * instead of changing scene, and onRemoved removes the ad view from the layout.
 */
package com.selvarix.wordcraft.scene;

import android.content.Intent;
import android.net.Uri;
import android.widget.RelativeLayout;

import com.selvarix.wordcraft2.R;
import com.selvarix.wordcraft2.WordCraft;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixIABRectangleMAdView;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.util.GLState;

public class AdSceneMobClix extends WordCraftScene implements ButtonSprite.OnClickListener, MobclixAdViewListener
{

    final private ButtonSprite backButton;
    private ButtonSprite goProButton;

    /**
     * Scene that was current when a load succeeded. It is set in onSuccessfulLoad and read by
     * doBack.
     */
    protected WordCraftScene lastScene;

    /**
     * Created anew on each requestAd call, and removed from the layout by onRemoved.
     */
    private MobclixIABRectangleMAdView mobclixAdview;

    public AdSceneMobClix()
    {
        // Turns dithering on each time this background is drawn.
        Sprite background = new Sprite(0, 0, WordCraft.mTextureHelper.getTexture("ui-background-dash"), WordCraft.mThis.getVertexBufferObjectManager())
        {

            @Override
            protected void preDraw(final GLState pGLState, Camera pCamera)
            {
                super.preDraw(pGLState, pCamera);
                pGLState.enableDither();
            }

        };
        attachChild(background);

        // Binding on action-down keeps a pressed button receiving its touch until release.
        mHud.setTouchAreaBindingOnActionDownEnabled(true);
        // The buttons sit 120 px above the bottom, 110 px either side of centre: x =
        // CAMERA_WIDTH/2 - width/2 ∓ 110.
        backButton = new ButtonSprite(
                WordCraft.CAMERA_WIDTH / 2 - WordCraft.mTextureHelper.getTiledTexture("ui-backButton").getWidth() / 2 - 110,
                WordCraft.CAMERA_HEIGHT - 120, WordCraft.mTextureHelper.getTiledTexture("ui-backButton"), WordCraft.mThis.getVertexBufferObjectManager(), this);
        mHud.registerTouchArea(backButton);
        mHud.attachChild(backButton);

        goProButton = new ButtonSprite(WordCraft.CAMERA_WIDTH / 2 - WordCraft.mTextureHelper.getTiledTexture("ui-goProButton").getWidth() / 2 + 110,
                WordCraft.CAMERA_HEIGHT - 120, WordCraft.mTextureHelper.getTiledTexture("ui-goProButton"), WordCraft.mThis.getVertexBufferObjectManager(), this);
        mHud.registerTouchArea(goProButton);
        mHud.attachChild(goProButton);

    }

    @Override
    public void onRemoved()
    {
        // View changes have to happen on the Android UI thread.
        WordCraft.mThis.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                RelativeLayout layout = WordCraft.mThis.findViewById(R.id.admob);
                layout.removeView(mobclixAdview);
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
                mobclixAdview = new MobclixIABRectangleMAdView(WordCraft.mThis);
                // The size is fixed at 300 by 250 pixels of layout space, set before the view
                // joins the layout.
                mobclixAdview.setLayoutParams(new RelativeLayout.LayoutParams(300, 250));

                // Add the listener
                mobclixAdview.addMobclixAdViewListener(AdSceneMobClix.this);

                RelativeLayout layout = WordCraft.mThis.findViewById(R.id.admob);
                // The view goes into the layout before getAd is called, so a loaded ad has a place
                // to appear.
                layout.addView(mobclixAdview);

                // Request an ad
                mobclixAdview.getAd();
            }
        });

    }

    @Override
    public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY)
    {
        if (pButtonSprite == backButton)
        {
            doBack();
        }
        else if (pButtonSprite == goProButton)
        {
            // An ACTION_VIEW intent with a market URI hands the request to the system. No scene
            // change happens, so this scene stays current behind the opened activity.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.selvarix.wordcraftPaid"));
            WordCraft.mThis.startActivity(i);
        }
    }

    private void doBack()
    {
        // Returns to the scene recorded when the last load succeeded.
        WordCraft.mThis.setScene(lastScene);
    }

    @Override
    public void onBackButton()
    {
        // The device back key matches the on-screen back button.
        doBack();
    }

    @Override
    public void onAdClick(MobclixAdView arg0)
    {
    }

    @Override
    public void onCustomAdTouchThrough(MobclixAdView arg0, String arg1)
    {
    }

    /**
     * A failed load is ignored: the current scene stays, and lastScene keeps its earlier value.
     */
    @Override
    public void onFailedLoad(MobclixAdView arg0, int arg1)
    {
    }

    @Override
    public boolean onOpenAllocationLoad(MobclixAdView arg0, int arg1)
    {
        return false;
    }

    @Override
    public void onSuccessfulLoad(MobclixAdView view)
    {
        // The switch runs on the engine's update thread so that the scene change happens with the
        // game loop.
        WordCraft.mThis.runOnUpdateThread(new Runnable()
        {
            @Override
            public void run()
            {
                // A refreshed ad leaves the shown ad scene as it is.
                if (WordCraft.mScene == WordCraft.adScene_mobClix) return;
                // Recorded before switching, so back can return here.
                lastScene = WordCraft.mScene;
                WordCraft.mThis.setScene(WordCraft.adScene_mobClix);
            }
        });
    }

    @Override
    public String keywords()
    {
        // Returns null, so this listener gives no keywords.
        return null;
    }

    @Override
    public String query()
    {
        // Returns null, so this listener gives no query.
        return null;
    }

}
