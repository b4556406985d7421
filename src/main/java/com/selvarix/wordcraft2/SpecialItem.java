/*
 * Data holder for one special: title, description, quantity, list id and icon texture name.
 */
package com.selvarix.wordcraft2;

public class SpecialItem
{
	public String title = "";
	public String description = "";
	public int qty = 1;
	public int id = 1;
	public String icon = "";
}
