/*
 * Plain holder pairing a type string with a list of names.
 */
package com.briletix.fridge.ty.foodlife;

import java.util.List;

public class FoodHealthPicData {

	public String mType;
	public List<String> mName;
}
