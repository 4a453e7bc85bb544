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

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}

	public List<ShoppingList> getReturnList() {
		return returnList;
	}

	public void setReturnList(List<ShoppingList> returnList) {
		this.returnList = returnList;
	}
}
