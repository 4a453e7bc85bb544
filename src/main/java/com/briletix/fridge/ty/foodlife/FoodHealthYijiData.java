/*
 * One food-advice group: type id, display name and its food pictures.
 */
package com.briletix.fridge.ty.foodlife;

import java.util.List;

public class FoodHealthYijiData {
	public int typeid;   //0.惹得起；1.那谁能吃？；2.惹不起；3.查查有木有
	public String typename;
	public List<FoodHealthYijiPicData> foodList;
}
