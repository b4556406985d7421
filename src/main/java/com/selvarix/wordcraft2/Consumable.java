/*
 * Keeps a named count in the shared preferences under consumable_ plus the name, starting from a
 * default when nothing is stored.
 */
package com.selvarix.wordcraft2;

import android.content.SharedPreferences;

public class Consumable {

  private int qty;
  private SharedPreferences prefs;
  public String name;

  public Consumable(String name, int defaultQty) {
    this.name = name;
    prefs = WordCraft.mThis.sharedPreferences;

    loadQty(defaultQty);
  }

  public int qty() { return qty; }

  private void loadQty(int defaultQty) {
    qty = prefs.getInt(keyName(), defaultQty);
  }

  private String keyName() { return "consumable_" + name; }

  /**
   * Re-reads the stored count first, so additions written elsewhere, such as mines added by
   * GCMIntentService, are kept; the result is clamped at zero and committed.
   */
  public void consume(int qtyToConsume) {
    loadQty(qty);
    qty -= qtyToConsume;
    if (qty < 0) qty = 0; //never go below zero
    save();
  }

  public void add(int qtyToAdd) {
    loadQty(qty);
    qty += qtyToAdd;
    save();
  }

  private void save() {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(keyName(), qty);
    editor.commit();
  }

}
