/*
 * Server reply for food-effect groups: a result code, a message, and the groups with their
 * sub-items.
 */
package com.briletix.fridge.ty.foodlife;

import java.util.List;

/**
 * 食材功效分类的服务器返回: returnList 为各大类及其子类
 */
public class FoodHealthReturnData {
	public int returnCode;
	public String returnMsg;
	public List<FoodHealthData> returnList;
}
