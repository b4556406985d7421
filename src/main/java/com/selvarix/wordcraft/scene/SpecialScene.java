/*
 * Shows an overlay on the zoom camera that lists the game's special items, one row per item, each
 * with a background, title, description with quantity, icon and a use button that carries the
 * item's id. The scene draws no background of its own, so the scene beneath stays visible. onClick
 * reacts to the cancel button by hiding the child scene.
 */
package com.selvarix.wordcraft.scene;

import com.selvarix.wordcraft2.SpecialItem;
import com.selvarix.wordcraft2.WordCraft;

import java.util.List;

import org.andengine.entity.scene.CameraScene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

public class SpecialScene extends CameraScene implements
		ButtonSprite.OnClickListener {

	private final Sprite background;
	private final ButtonSprite cancelButton;

	public SpecialScene() {
		super(WordCraft.mZoomCamera);
		setTouchAreaBindingOnActionDownEnabled(true);
		setBackgroundEnabled(false);

		background = new Sprite(WordCraft.CAMERA_WIDTH / 2
				- WordCraft.mTextureHelper.getTexture("ui-specialBackground")
						.getWidth() / 2.0f, 80,
				WordCraft.mTextureHelper.getTexture("ui-specialBackground"),
				WordCraft.mThis.getVertexBufferObjectManager());
		attachChild(background);

		cancelButton = new ButtonSprite(295, 440,
				WordCraft.mTextureHelper
						.getTiledTexture("ui-cancelButton-small"),
				WordCraft.mThis.getVertexBufferObjectManager(), this);

		// The rows are attached before the cancel button, so the button draws over any row it
		// overlaps.
		initSpecials();

		registerTouchArea(cancelButton);
		background.attachChild(cancelButton);
		

	}

	private void initSpecials() {
		List<SpecialItem> specials = WordCraft.mGame.specialManager.getSpecials();
		int ct = 0;
		for (SpecialItem item : specials) {
			
			// Rows are spaced 90 px apart from y 50 (item 0 at 50, item 1 at 140, item 2 at 230),
			// in coordinates relative to the panel. Each use button sits 18 px lower than its row
			// (68, 158, 248).
			Sprite bg = new Sprite(5, ct*90+50, WordCraft.mTextureHelper.getTexture("ui-specialItemBg"),
					WordCraft.mThis.getVertexBufferObjectManager());
			background.attachChild(bg);
			
			// The title text is created with room for 24 characters.
			Text titleText = new Text(70, 5, WordCraft.mChatFont, item.title, 24,
					WordCraft.mThis.getVertexBufferObjectManager());
			bg.attachChild(titleText);
			
			// The quantity is appended straight after the description; for example, a description
			// "Extra turn" with qty 3 becomes "Extra turn(Qty 3)".
			Text descText = new Text(70, 35, WordCraft.mGameBoxSmallFont, item.description + "(Qty "+item.qty+")", WordCraft.mThis.getVertexBufferObjectManager());
			bg.attachChild(descText);
			
			Sprite icon = new Sprite(10, 20, WordCraft.mTextureHelper.getTexture(item.icon),
					WordCraft.mThis.getVertexBufferObjectManager());
			bg.attachChild(icon);
			
			ButtonSprite useButton = new ButtonSprite(327, ct*90 + 68, WordCraft.mTextureHelper
					.getTiledTexture("ui-button-use"), WordCraft.mThis
					.getVertexBufferObjectManager(), this);
			// Each use button carries its item's id as user data, so a click handler can tell
			// which special was chosen.
			useButton.setUserData(item.id);
			registerTouchArea(useButton);
			background.attachChild(useButton);
			
			ct++;
		}
	}

	@Override
	public void onClick(final ButtonSprite pButtonSprite,
			final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		if (pButtonSprite == cancelButton) {
			WordCraft.mThis.hideChildScene();
		}

	}

}
