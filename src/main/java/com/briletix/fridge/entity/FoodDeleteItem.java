/*
 * Describes one fridge food record to remove: its fridge, record and food id, plus base type,
 * amount and unit.
 */
package com.briletix.fridge.entity;

public class FoodDeleteItem {

	// 食材基本类型
	public String basetype;
	// 数量
	public float amount;
	// 单位
	public String unit;
	
	public long recordid;
	public int foodid;
	public String fridgeid;

	public FoodDeleteItem(String fridgeid, String basetype, String unit,
			int foodid, float amount, long recordid) {
		super();
		this.fridgeid = fridgeid;
		this.basetype = basetype;
		this.unit = unit;
		this.foodid = foodid;
		this.amount = amount;
		this.recordid = recordid;
	}
	
}
