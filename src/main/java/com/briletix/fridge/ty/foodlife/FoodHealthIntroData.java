/*
 * Target type for fastjson when parsing the intro reply; a zero returnCode means reco holds the
 * text.
 */
package com.briletix.fridge.ty.foodlife;

public class FoodHealthIntroData {

	public int returnCode;
	public String returnMsg;
	public String reco;
}
