/*
 * Builds a fixed list of three specials in its constructor and hands back that same list. The list
 * is not copied, so every caller shares it and can change it.
 */
package com.selvarix.wordcraft2;

import java.util.ArrayList;
import java.util.List;

public class SpecialManager
{
	private final List<SpecialItem> specials = new ArrayList<SpecialItem>();
	
	SpecialManager()
	{
		SpecialItem special = new SpecialItem();
		special.title = "Word Doubler";
		special.description = "Doubles your next word's\ntotal score.";
		special.qty = 3;
		special.icon = "special-double";
		// id is set from the item's index after adding it, giving 0, 1 and 2 in insertion order
		// and replacing SpecialItem's default of 1.
		specials.add(special); special.id = specials.indexOf(special);
		
		special = new SpecialItem();
		special.title = "Word Tripler";
		special.description = "Triples your next word's\ntotal score.";
		special.qty = 1;
		special.icon = "special-triple";
		specials.add(special); special.id = specials.indexOf(special);
		
		special = new SpecialItem();
		special.title = "Word Bomb";
		special.description = "Opponent must play a 50 point\nword or they lose 25 points.";
		special.qty = 1;
		special.icon = "special-bomb";
		specials.add(special); special.id = specials.indexOf(special);
	}
	
	public List<SpecialItem> getSpecials()
	{
		return specials;
	}
}
