/*
 * Checks three separate parts on a launched app: the specials overlay drawn over an open game, the
 * stored Consumable counter, and how the texture packer handles padding. The overlay test reads
 * its rows straight from the panel's child entities. So it depends on each row entity holding a
 * title Text first and a description Text second. The counter test reads the stored count both
 * through the object and through prefs().
 */
package com.selvarix.wordcraft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.selvarix.texturehelper.TextureHelperPacker;
import com.selvarix.texturehelper.TextureHelperPackerNode;
import com.selvarix.wordcraft.scene.SpecialScene;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PartsTest extends UserSteps {

	@Test
	public void theSpecialsSceneOverTheGameListsTheItemsAndCancelCloses() throws Exception {
		openGame("CATSXYZ");
		SpecialScene specials = new SpecialScene();
		WordCraft.mGameScene.setChildScene(specials);
		Entity panel = specials.getChildByIndex(0);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < panel.getChildCount(); i++)
			if (panel.getChildByIndex(i).getChildCount() > 0 && panel.getChildByIndex(i).getChildByIndex(0) instanceof Text title)
				rows.add(title.getText() + " " + ((Text) panel.getChildByIndex(i).getChildByIndex(1)).getText().toString().replace('\n', ' '));
		assertEquals(Arrays.asList("Word Doubler Doubles your next word's total score.(Qty 3)",
				"Word Tripler Triples your next word's total score.(Qty 1)",
				"Word Bomb Opponent must play a 50 point word or they lose 25 points.(Qty 1)"), rows);
		// The tap is on Cancel: the child scene must close while the game scene stays current.
		tap(380, 545);
		assertFalse(WordCraft.mGameScene.hasChildScene());
		assertSame(WordCraft.mGameScene, WordCraft.mScene);
	}

	@Test
	public void aConsumableNeverGoesBelowZeroAndIsKept() {
		launch();
		Consumable mines = new Consumable("mine", 5);
		mines.add(3);
		assertEquals(8, mines.qty());
		// Consuming 10 from 8 stops at 0 instead of going to -2.
		mines.consume(10);
		assertEquals(0, mines.qty());
		// A new Consumable for the same name starts from the stored 0, not from its argument of 5.
		assertEquals(0, new Consumable("mine", 5).qty());
		assertEquals(0, prefs().getInt("consumable_mine", -1));
	}

	@Test
	public void thePackerDropsPaddingOnlyAtTheBinEdge() {
		TextureHelperPacker packer = new TextureHelperPacker(100, 100);
		// a 20 x 40 texture with its padding of 2: the rest of its column stays free below it
		packer.Insert(packer.rootNode, 22, 42, 2);
		// 78 + 2 does not fit the 78 columns left, but they end at the bin's edge, so the padding goes
		TextureHelperPackerNode atEdge = packer.Insert(packer.rootNode, 80, 12, 2);
		// x is 22 because the first texture is 22 wide. The width is 78, the request of 80 less
		// its padding of 2.
		assertEquals(Arrays.asList(22, 0, 78, 12), Arrays.asList(atEdge.x, atEdge.y, atEdge.width, atEdge.height));
		// 22 + 2 does not fit the 22 columns below the first texture, which end inside the bin
		TextureHelperPackerNode inside = packer.Insert(packer.rootNode, 24, 12, 2);
		// This one keeps its full 24 and sits at y 12, just under the 12-high strip placed before
		// it.
		assertEquals(Arrays.asList(22, 12, 24, 12), Arrays.asList(inside.x, inside.y, inside.width, inside.height));
		// 101 is wider than the 100-wide bin, so even with no padding Insert finds no place and
		// returns null.
		assertNull(packer.Insert(packer.rootNode, 101, 10, 0));
	}
}
