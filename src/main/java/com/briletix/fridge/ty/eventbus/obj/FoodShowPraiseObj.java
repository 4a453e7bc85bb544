/*
 * Holds two string ids as public fields, with no validation applied.
 */
package com.briletix.fridge.ty.eventbus.obj;

public class FoodShowPraiseObj
{
	public String food_show_id;
	
	public String food_item_show_id;
}
