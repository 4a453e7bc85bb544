/*
 * Read-only record of one coin or cent balance change, filled once from a JSON object: time,
 * description, currency type and amount. Missing keys give empty strings or 0 rather than an
 * error.
 */
package com.briletix.fridge.ty.shoppingmall.pojo;

import org.json.JSONObject;

/**
 * 金币/美分变动记录
 * 
 */
public class TreasureChangeRecord {

	public TreasureChangeRecord(JSONObject jObj) {
		date = jObj.optString("time");
		content = jObj.optString("content");
		currencyType = jObj.optInt("credittype");
		changeNumber = jObj.optInt("number");
	}

	/** 时间 */
	private String date;
	/** 内容 */
	private String content;
	/** 货币类型：0 金币，其他 美分 */
	private int currencyType;
	/** 变动数量 */
	private int changeNumber;

	public String getDate() {
		return date;
	}

	public String getContent() {
		return content;
	}

	public int getCurrencyType() {
		return currencyType;
	}

	public int getChangeNumber() {
		return changeNumber;
	}
}
