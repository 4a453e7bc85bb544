/*
 * Result of adding to the shopping list: an int code, a message and the resulting ShoppingList
 * entries, read through getters only.
 */
package com.briletix.fridge.ty.obj;

import com.briletix.fridge.ty.entity.ShoppingList;
import java.util.List;

/**
 * 加入购物清单的结果（buy/addBuyInfo）。
 */
public class FoodOrderObj {

	private int returnCode;
	private String returnMsg;
	private List<ShoppingList> returnList;

	public int getReturnCode() {
		return returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public List<ShoppingList> getReturnList() {
		return returnList;
	}
}
