/*
 * Shopping entry tying a food name and basetype to a dish, with record, type, state and user ids.
 * Equality needs matching dishid and recordid, while hashing uses dishid alone, which stays
 * consistent with equals.
 */
package com.briletix.fridge.ty.entity;

public class ShoppingList {

	/** 可能是购物表的ID或者用料表的普通类ID*/
	public int recordid;
	/** 区别普通料或自定义食材*/
	public int typeid;
	/** 菜单ID*/
	public int dishid;
	/** 菜单名字*/
	public String dishname;
	/** 食材的名字*/
	public String foodname;
	/** 类型**/
	public String basetype;
	/** 状态**/
	public int state;
	/** 用户ID**/
	public int userid;

	public ShoppingList() {
		super();
	}

	/**
	 * userid is not a parameter and stays 0.
	 */
	public ShoppingList(int recordid, int typeid, int dishid, String dishname,
			String foodname, String basetype, int state) {
		super();
		this.recordid = recordid;
		this.typeid = typeid;
		this.dishid = dishid;
		this.dishname = dishname;
		this.foodname = foodname;
		this.basetype = basetype;
		this.state = state;
	}
	
	/**
	 * Sets only the two names; all ids stay 0, so any two entries built this way are equal.
	 */
	public ShoppingList(String dishname, String foodname) {
		super();
		this.dishname = dishname;
		this.foodname = foodname;
	}

	/**
	 * Hash is 31 + dishid: dishid 3 gives 34 for every record of that dish, and equals then tells
	 * them apart by recordid.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + dishid;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ShoppingList other = (ShoppingList) obj;
		if (dishid != other.dishid)
			return false;
		else if(other.recordid != recordid)
			return false;
		return true;
	}

	/**
	 * basetype and userid are not printed.
	 */
	@Override
	public String toString() {
		return "ShoppingList [recordid=" + recordid + ", typeid=" + typeid
				+ ", dishid=" + dishid + ", dishname=" + dishname
				+ ", foodname=" + foodname + ", state=" + state + "]";
	}
	

}
