/*
 * Keeps a catalog of in-app purchase products keyed by SKU, where each entry pairs a managed flag
 * and a button texture with a Runnable that grants the purchase. init() registers five products:
 * two unmanaged mine packs whose Runnables call addMines, and three managed unlocks that set a
 * boolean in shared preferences. addMines signs the mine count with an MD5 hash and posts it to
 * the server, then refreshes the mine count when a reply arrives.
 */
package com.selvarix.billing;

import android.content.SharedPreferences.Editor;
import android.util.Log;
import android.widget.Toast;

import com.selvarix.util.WSNet;
import com.selvarix.wordcraft2.WordCraft;
import com.selvarix.wordcraft2.WordCraft.Managed;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class IapItems {

	// <sku, CatalogEntry>
	private HashMap<String, CatalogEntry> items;

	public IapItems() {
		items = new HashMap<String, IapItems.CatalogEntry>();
	}

	public void addItem(CatalogEntry itemCatalog) {
		// A repeated SKU replaces the entry stored earlier.
		items.put(itemCatalog.sku, itemCatalog);
	}

	public CatalogEntry getItem(String productID) {
		// Returns null when no entry has this SKU.
		return items.get(productID);
	}

	/**
	 * Plain holder for one product; onPurchased runs the grant when a purchase of this SKU
	 * completes.
	 */
	public static class CatalogEntry {
		public CatalogEntry(String catSku, Managed isManaged,
				TiledTextureRegion buttonTexture, Runnable onPurchased) {
			sku = catSku;
			managed = isManaged;
			this.onPurchased = onPurchased;
			this.buttonTexture = buttonTexture;
		}

		public String sku;
		public Managed managed;
		public Runnable onPurchased;
		public TiledTextureRegion buttonTexture;
	}

	// TODO: move me somwhere re-useable
	public static String md5(String in) throws NoSuchAlgorithmException {
		MessageDigest digest = null;
		String hash = in;

		// A null input skips hashing and is returned as null.
		if (in != null) {
			digest = java.security.MessageDigest.getInstance("MD5");
			digest.update(in.getBytes());

			// BigInteger drops leading zeros, so a digest whose first byte is 0x0a gives 31 hex
			// digits and the loop below pads it back to 32.
			hash = new BigInteger(1, digest.digest()).toString(16);

			while (hash.length() < 32) {
				hash = "0" + hash;
			}
		}

		return hash;
	}

	private void addMines(int count) {
		String stringHash = "";
		try {
			// The hash covers the first auth value, the count and a salt. If MD5 is unavailable,
			// stringHash stays empty and the request is still sent.
			stringHash = IapItems.md5(WordCraft.authInfo.get(0).getValue() + "" + count + "YOUR_HASH_SALT");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// add mines to the users account
		ArrayList<NameValuePair> mineAddParams = new ArrayList<NameValuePair>();
		mineAddParams.add(new BasicNameValuePair("mineCt", "" + count));
		mineAddParams.add(new BasicNameValuePair("hash", "" + stringHash));

		// disable the mine button while we add mines
		WordCraft.mGameScene.togglePlayMinesButton(false);
		// The mine button is switched off before the request; on reply only the mine count is
		// refreshed, and errors there are logged rather than thrown.
		new WSNet() {

			@Override
			public void onDataRecieved(JSONObject data) {
				try {
					// update the mine count
					WordCraft.mGameScene.updateMineCount();

				} catch (Exception e) {
					Log.e("Error", "" + e);
				}

			}
		}.request(mineAddParams, "game/am", true);
	}

	/**
	 * The textures must already be loaded, because each entry takes its button texture from the
	 * texture helper here.
	 */
	public void init() {
		addItem(new IapItems.CatalogEntry("com.selvarix.mines_medium",
				Managed.UNMANAGED, WordCraft.mTextureHelper
						.getTiledTexture("ui-iap-mines100"), new Runnable() {

					@Override
					public void run() {
						Toast.makeText(WordCraft.mThis, "100 mines added!",
								Toast.LENGTH_LONG).show();
						addMines(100);
					}
				}));

		addItem(new IapItems.CatalogEntry("com.selvarix.mines_large",
				Managed.UNMANAGED, WordCraft.mTextureHelper
						.getTiledTexture("ui-iap-mines400"), new Runnable() {

					@Override
					public void run() {
						Toast.makeText(WordCraft.mThis, "400 mines added!",
								Toast.LENGTH_LONG).show();
						addMines(400);
					}
				}));

		addItem(new IapItems.CatalogEntry("com.selvarix.disable_ads",
				Managed.MANAGED,
				WordCraft.mTextureHelper.getTiledTexture("ui-iap-noAds"),
				new Runnable() {

					@Override
					public void run() {
						// commit() writes the flag before the toast appears.
						Editor edit = WordCraft.mThis.sharedPreferences.edit();
						edit.putBoolean("adsDiasbled", true);
						edit.commit();
						Toast.makeText(WordCraft.mThis,
								"Ads have been disabed! Thank you for your support",
								Toast.LENGTH_LONG).show();
					}
				}));

		addItem(new IapItems.CatalogEntry("com.selvarix.instant_word_check",
				Managed.MANAGED, WordCraft.mTextureHelper
						.getTiledTexture("ui-iap-wordlookup"), new Runnable() {

					@Override
					public void run() {
						Editor edit = WordCraft.mThis.sharedPreferences.edit();
						edit.putBoolean("iwc_enabled", true);
						edit.commit();
						Toast.makeText(
								WordCraft.mThis,
								"Instant word check enabled. You can toggle it from the settings menu.",
								Toast.LENGTH_LONG).show();
					}
				}));

		addItem(new IapItems.CatalogEntry("com.selvarix.max_games",
				Managed.MANAGED, WordCraft.mTextureHelper
						.getTiledTexture("ui-iap-moreGames"), new Runnable() {

					@Override
					public void run() {
						Editor edit = WordCraft.mThis.sharedPreferences.edit();
						edit.putBoolean("maxGamesPurchased", true);
						edit.commit();
						Toast.makeText(WordCraft.mThis,
								"Max games has been increased!",
								Toast.LENGTH_LONG).show();
					}
				}));
	}
}
