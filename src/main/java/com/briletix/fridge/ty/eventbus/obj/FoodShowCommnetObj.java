/*
 * Pairs two string ids with an untyped Object that must be cast.
 */
package com.briletix.fridge.ty.eventbus.obj;

public class FoodShowCommnetObj
{
	
	public String foodshow_id;
	
	public String foodshow_item_id;
	
	public Object CommentObj;
	
}
