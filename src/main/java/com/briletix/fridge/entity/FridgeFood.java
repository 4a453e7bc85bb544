/*
 * One stored food record in the fridge, with amount, unit, storage place, category, freshness and
 * dates, all kept as public fields and filled through the full constructor or field by field.
 * Records are told apart by recordid alone, which drives both equality and hashing, so collections
 * treat two objects sharing a recordid as the same entry whatever their other values.
 */
package com.briletix.fridge.entity;

import java.io.Serializable;

public class FridgeFood implements Serializable{

	/**
	 * 记录的唯一id，主键。
	 */
	public long recordid;
	/**
	 * 数量
	 */
	public float amount;
	
	/**
	 * 是否是自定义
	 */
	public int isown;
	/**
	 * 存放细节 - 0,表示冷藏;1,表示冷冻
	 */
	public int storeid;
	/**
	 * 食材id
	 */
	public int foodid;
	/**
	 * 所属分类的id
	 */
	public int typeid;
	/**
	 * 名称
	 */
	public String foodname;
	/**
	 * 是否是常用食材
	 */
	public String iscommused;
	public String storedate;
	/**
	 * 单位
	 */
	public String unit;
	public String url;
	/**
	 * 新鲜度
	 */
	public int fresh;
	/**
	 * 所属分类名称
	 */
	public String typename;
	/**
	 * 属性 - 1,食材 2,原料
	 */
	public String basetype;
	
	/**
	 * 推荐入库时间
	 */
	public String recommenddate;
	
	/**
	 * 离最近过期时间还有几天
	 */
	public String lessdate;

	
	/**
	 * Leaves numbers at zero and strings null, for code that sets the fields one by one.
	 */
	public FridgeFood() {
		super();
	}

	/**
	 * Values are assigned by position, so callers must pass all sixteen in this order;
	 * neighbouring ints such as storeid, foodid and typeid are easy to swap without a compile
	 * error.
	 */
	public FridgeFood(long recordid, float amount, int isown, int storeid,
			int foodid, int typeid, String foodname, String iscommused,
			String storedate, String unit, String url, int fresh,
			String typename, String basetype,String recommenddate,String lessdate) {
		super();
		this.recordid = recordid;
		this.amount = amount;
		this.isown = isown;
		this.storeid = storeid;
		this.foodid = foodid;
		this.typeid = typeid;
		this.foodname = foodname;
		this.iscommused = iscommused;
		this.storedate = storedate;
		this.unit = unit;
		this.url = url;
		this.fresh = fresh;
		this.typename = typename;
		this.basetype = basetype;
		this.recommenddate = recommenddate;
		this.lessdate = lessdate;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The long id is folded into an int by XOR of its high and low 32 bits; recordid 5 folds
		// to 5, giving 31+5=36.
		result = prime * result + (int) (recordid ^ (recordid >>> 32));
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
		FridgeFood other = (FridgeFood) obj;
		if (recordid != other.recordid)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "FridgeFood [recordid=" + recordid + ", amount=" + amount
				+ ", isown=" + isown + ", storeid=" + storeid + ", foodid="
				+ foodid + ", typeid=" + typeid + ", foodname=" + foodname
				+ ", iscommused=" + iscommused + ", storedate=" + storedate
				+ ", unit=" + unit + ", url=" + url + ", fresh=" + fresh
				+ ", typename=" + typename + ", basetype=" + basetype 
				+", recommenddate="+recommenddate+", lessdate="+lessdate+"]";
	}
	
}
