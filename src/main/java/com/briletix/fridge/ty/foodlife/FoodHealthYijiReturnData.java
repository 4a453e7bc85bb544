/*
 * Server reply: status code, message, a reco string and the food-advice groups.
 */
package com.briletix.fridge.ty.foodlife;

import java.util.List;

public class FoodHealthYijiReturnData {
	public int returnCode;
	public String returnMsg;
	public String reco;
	public List<FoodHealthYijiData> returnList;
}
