/*
 * Keeps a static list of tips that init fills and GetTip searches by id. GetTip returns null for
 * an unknown id or before init; a second init call appends duplicates, and GetTip then returns the
 * first match.
 */
package com.selvarix.wordcraft2;

import java.util.ArrayList;
import java.util.List;

public class Tip {

	public int id;
	public String tipText;
	/**
	 * Defaults to 5, and init leaves it there for every tip.
	 */
	public float hideDelay = 5;

	private static List<Tip> tips = new ArrayList<Tip>();

	public static Tip GetTip(int tipId) {
		for (Tip tip : tips) {
			if (tip.id == tipId)
				return tip;
		}
		
		return null;
	}
	
	public static void init() {
	
		Tip tip = new Tip();
		tip.id = 0;
		tip.tipText = "You can stack tiles ontop of existing tiles to make new words.";
		tips.add(tip);
		
		tip = new Tip();
		tip.id = 1;
		tip.tipText = "Glowing letters are worth triple the value of normal letters.";
		tips.add(tip);
		
		tip = new Tip();
		tip.id = 2;
		tip.tipText = "Dice squares will give a random word multiplier from 2x through 6x.";
		tips.add(tip);
		
		tip = new Tip();
		tip.id = 3;
		tip.tipText = "Like playing with someone? Press menu and add them as a friend.";
		tips.add(tip);
		
	}
}
