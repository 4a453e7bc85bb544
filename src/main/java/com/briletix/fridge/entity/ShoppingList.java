/*
 * Shopping list row linking a dish to one food name, with record, type and dish ids, base type and
 * bought state.
 */
package com.briletix.fridge.entity;

public class ShoppingList {

	public int recordid;
	public int typeid;
	public int dishid;
	public String dishname;
	public String foodname;
	public String basetype;
	
	/**
	 * 状态 - 1,未购买(购物清单)0,已购买(采购记录)
	 */
	public int state;

	public ShoppingList() {
		super();
	}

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
	 * Sets only the two names; ids stay zero and state stays 0, which by the state comment reads
	 * as already bought.
	 */
	public ShoppingList(String dishname, String foodname) {
		super();
		this.dishname = dishname;
		this.foodname = foodname;
	}

	/**
	 * Equality and hash use only dishid, so rows for different foods of one dish compare equal and
	 * a set would keep just one row per dish.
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
		return true;
	}

	@Override
	public String toString() {
		return "ShoppingList [recordid=" + recordid + ", typeid=" + typeid
				+ ", dishid=" + dishid + ", dishname=" + dishname
				+ ", foodname=" + foodname + ", basetype=" + basetype + ", state="
				+ state + "]";
	}
	
}
