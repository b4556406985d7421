/*
 * Builds the in-app purchase screen once, in the constructor: a static backdrop, five purchase
 * buttons stacked down the centre, a back button, a free-offers button and two looping bubble
 * sprites. Each purchase button carries the catalog entry it was built from. The one click handler
 * can therefore turn a tap on any purchase button into a billing request for that entry's SKU
 * without a lookup. The back button and the hardware back key both return to the dashboard scene.
 */
package com.selvarix.wordcraft.scene;

import com.selvarix.billing.IapItems;
import com.selvarix.ui.IapButton;
import com.selvarix.wordcraft2.WordCraft;
import com.tapjoy.TapjoyConnect;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.util.GLState;

public class IapScene extends WordCraftScene implements ButtonSprite.OnClickListener{

	private final IapButton mineMedium;
	private final IapButton minesLarge;
	private IapButton noAdsButton;
	private IapButton instantWordCheck;
	private IapButton maxGames;
	private final ButtonSprite backButton;
	private ButtonSprite freeButton;

	@Override
	public void onBackButton() {
		WordCraft.mThis.setScene(WordCraft.dashScene);
	}
	public IapScene(){
		// GL dithering is switched on before every draw of this sprite, and the same override is
		// used for the lower backdrop.
		Sprite background = new Sprite(0, 0,WordCraft.mTextureHelper.getTexture("ui-background-dash-iap-top"),WordCraft.mThis.getVertexBufferObjectManager()){
	        @Override 
	        protected void preDraw(GLState pGLState, Camera pCamera) { 
	            super.preDraw(pGLState, pCamera); 
	            pGLState.enableDither(); 
	        }; 
	    };
		this.attachChild(background);

		Sprite backgroundMid = new Sprite(0, 264, WordCraft.mTextureHelper.getTexture("ui-background-dash-newgame-mid"), WordCraft.mThis.getVertexBufferObjectManager()) {
	        @Override 
	        protected void preDraw(GLState pGLState, Camera pCamera) { 
	            super.preDraw(pGLState, pCamera); 
	            pGLState.enableDither(); 
	        }; 
	    };
	    this.attachChild(backgroundMid);
	    // A z-index of -2 puts this panel behind the bubbles (-1) and behind children left at the
	    // default z-index, once sortChildren runs at the end of the constructor.
	    backgroundMid.setZIndex(-2);
	    
		// With binding on action down, a HUD touch area that receives the initial press keeps
		// getting the rest of that gesture even if the finger slides off it.
		mHud.setTouchAreaBindingOnActionDownEnabled(true);
		
		// A single catalog lookup by product id supplies both the button texture and, through
		// catalogItem, the SKU used later when the button is tapped.
		IapItems.CatalogEntry item = WordCraft.mIapItems.getItem("com.selvarix.mines_medium");
		// The x value centres the button horizontally, and the y values step by 103 per button:
		// 285, 388, 491, 594, 697.
		mineMedium = new IapButton(WordCraft.CAMERA_WIDTH / 2 - item.buttonTexture.getWidth() / 2, 285,item.buttonTexture, WordCraft.mThis.getVertexBufferObjectManager(), this);
		// onClick reads the entry back from this field, so every purchase button must have it set
		// before it can be tapped.
		mineMedium.catalogItem = item;
		mHud.registerTouchArea(mineMedium);
		mHud.attachChild(mineMedium);
		
		item = WordCraft.mIapItems.getItem("com.selvarix.mines_large");
		minesLarge = new IapButton(WordCraft.CAMERA_WIDTH / 2 - item.buttonTexture.getWidth() / 2, 388,item.buttonTexture, WordCraft.mThis.getVertexBufferObjectManager(), this);
		minesLarge.catalogItem = item;
		mHud.registerTouchArea(minesLarge);
		mHud.attachChild(minesLarge);
		
		item = WordCraft.mIapItems.getItem("com.selvarix.disable_ads");
		noAdsButton = new IapButton(WordCraft.CAMERA_WIDTH / 2 - item.buttonTexture.getWidth() / 2, 491,item.buttonTexture, WordCraft.mThis.getVertexBufferObjectManager(), this);
		noAdsButton.catalogItem = item;
		mHud.registerTouchArea(noAdsButton);
		mHud.attachChild(noAdsButton);
		
		item = WordCraft.mIapItems.getItem("com.selvarix.instant_word_check");
		instantWordCheck = new IapButton(WordCraft.CAMERA_WIDTH / 2 - item.buttonTexture.getWidth() / 2, 594,item.buttonTexture, WordCraft.mThis.getVertexBufferObjectManager(), this);
		instantWordCheck.catalogItem = item;
		mHud.registerTouchArea(instantWordCheck);
		mHud.attachChild(instantWordCheck);
		
		item = WordCraft.mIapItems.getItem("com.selvarix.max_games");
		maxGames = new IapButton(WordCraft.CAMERA_WIDTH / 2 - item.buttonTexture.getWidth() / 2, 697,item.buttonTexture, WordCraft.mThis.getVertexBufferObjectManager(), this);
		maxGames.catalogItem = item;
		mHud.registerTouchArea(maxGames);
		mHud.attachChild(maxGames);
		
		backButton = new ButtonSprite(8, 208, WordCraft.mTextureHelper.getTiledTexture("ui-backButton"), WordCraft.mThis.getVertexBufferObjectManager(), this);
		mHud.registerTouchArea(backButton);
		mHud.attachChild(backButton);
		
		// Unlike the other buttons, this one is registered and attached on the scene rather than
		// the HUD, so it takes part in the scene's z-index sort and is drawn beneath all HUD
		// children.
		freeButton = new ButtonSprite(173, 208, WordCraft.mTextureHelper.getTiledTexture("ui-freeButton"), WordCraft.mThis.getVertexBufferObjectManager(), this);
		this.registerTouchArea(freeButton);
		this.attachChild(freeButton);
		
		Sprite bubbles = new Sprite(0,0, WordCraft.mTextureHelper.getTexture("ui-bubbles"), WordCraft.mThis.getVertexBufferObjectManager());
		
		// Each loop moves the sprite from y 805 up to y -800 over 20 seconds, then restarts at
		// 805.
		final LoopEntityModifier entityModifier2 = new LoopEntityModifier(new MoveYModifier(20.0f, 805, -800));
		bubbles.registerEntityModifier(entityModifier2);
		bubbles.setZIndex(-1);
		this.attachChild(bubbles);
		
		// The start position of -1000 keeps this copy off screen until its delayed loop begins.
		Sprite bubbles2 = new Sprite(0,-1000, WordCraft.mTextureHelper.getTexture("ui-bubbles"), WordCraft.mThis.getVertexBufferObjectManager());
		
		// The 10-second delay is half the 20-second pass, so this copy trails the first by half a
		// cycle and the two give an unbroken stream of bubbles.
		final SequenceEntityModifier entityModifier3 = new SequenceEntityModifier(new DelayModifier(10), new LoopEntityModifier(new MoveYModifier(20.0f, 805, -800)));
		bubbles2.registerEntityModifier(entityModifier3);
		bubbles2.setZIndex(-1);
		this.attachChild(bubbles2);
		
		// Sorting applies the z-indexes set above; without it, children would be drawn in attach
		// order.
		this.sortChildren();
	}

	@Override
	public void onSet() {
		super.onSet();
		// The camera is reset each time the scene is shown.
		WordCraft.resetCamera();
	}

	@Override
	public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,float pTouchAreaLocalY) {
		if (pButtonSprite == backButton)
			WordCraft.mThis.setScene(WordCraft.dashScene);
		else if (pButtonSprite == freeButton)
			TapjoyConnect.getTapjoyConnectInstance().showOffers();
		else if (pButtonSprite.getClass() == IapButton.class) {
			IapButton iapButton = (IapButton) pButtonSprite;
			IapItems.CatalogEntry catalogItem = iapButton.catalogItem;
			performPurchase(catalogItem);
		}
	}
	private void performPurchase(IapItems.CatalogEntry catalogItem) {
		// The "inapp" item type and the SKU from the button's catalog entry are passed to the
		// billing service; the third argument is null.
		WordCraft.mThis.mBillingService.requestPurchase(catalogItem.sku, "inapp", null);
	}
	
}
