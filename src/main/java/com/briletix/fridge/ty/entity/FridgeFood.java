/*
 * Food item stored in a fridge, with private fields behind getters and setters: record, store,
 * food and type ids, amount and unit, dates, freshness level and display data. recordid is its
 * identity, since equals and hashCode look at nothing else. Two records of the same food with
 * different recordids stay distinct in sets and maps, and an edited copy with the same recordid
 * counts as the same entry. FoodDeleteItem reads several of these fields through the getters.
 */
package com.briletix.fridge.ty.entity;

import java.io.Serializable;

/**
 * 冰箱食材
 *
 */
public class FridgeFood implements Serializable {

	public static final int ROOM_COOL = 1, ROOM_VARIATION = 2, ROOM_FREEZE = 3;
	/** 食材新鲜度：正常*/
	public static final int FRESH_NORMAL = 1;
	/** 食材新鲜度：警告*/
	public static final int FRESH_WARNING = 2;
	/** 食材新鲜度：危险*/
	public static final int FRESH_DANGER = 3;
	/** 食材新鲜度：未知*/
	public static final int FRESH_UNKOWN = 4;


	private long recordid;
	private float amount;
	private int isown;
	private int storeid;
	private int foodid;
	private int zcid;
	private int typeid;
	private String foodname;
	private String iscommused;
	/**
	 * storedate, recommenddate, lessdate and dates are plain Strings; nothing here parses or
	 * checks their format.
	 */
	private String storedate;
	private String unit;
	private String url;
	/**
	 * setFresh accepts any int; only 1 to 4 match the FRESH_ constants, with FRESH_UNKOWN as 4.
	 */
	private int fresh;//新鲜度 1为新鲜，2为警告，3为危险，4为未知
	private String typename;
	private String basetype;
	private String recommenddate;//保质期
	private String lessdate;//剩余可存储时间
	private String dates;//天数

	
	/**
	 * Leaves every field at its default, so fresh starts at 0, outside the FRESH_ range, and
	 * objects built this way with no recordid set all equal each other.
	 */
	public FridgeFood() {
		super();
	}

	/**
	 * Takes every field except dates, in declaration order from recordid to lessdate; dates stays
	 * null until setDates.
	 */
	public FridgeFood(long recordid, float amount, int isown, int storeid,
			int foodid, int zcid, int typeid, String foodname,
			String iscommused, String storedate, String unit, String url,
			int fresh, String typename, String basetype, String recommenddate,
			String lessdate) {
		super();
		this.recordid = recordid;
		this.amount = amount;
		this.isown = isown;
		this.storeid = storeid;
		this.foodid = foodid;
		this.zcid = zcid;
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

	public long getRecordid() {
		return recordid;
	}

	public void setRecordid(long recordid) {
		this.recordid = recordid;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public int getIsown() {
		return isown;
	}

	public void setIsown(int isown) {
		this.isown = isown;
	}

	public int getStoreid() {
		return storeid;
	}

	public void setStoreid(int storeid) {
		this.storeid = storeid;
	}

	public int getFoodid() {
		return foodid;
	}

	public void setFoodid(int foodid) {
		this.foodid = foodid;
	}

	public int getZcid() {
		return zcid;
	}

	public void setZcid(int zcid) {
		this.zcid = zcid;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public String getFoodname() {
		return foodname;
	}

	public void setFoodname(String foodname) {
		this.foodname = foodname;
	}

	public String getIscommused() {
		return iscommused;
	}

	public void setIscommused(String iscommused) {
		this.iscommused = iscommused;
	}

	public String getStoredate() {
		return storedate;
	}

	public void setStoredate(String storedate) {
		this.storedate = storedate;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getFresh() {
		return fresh;
	}

	public void setFresh(int fresh) {
		this.fresh = fresh;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getBasetype() {
		return basetype;
	}

	public void setBasetype(String basetype) {
		this.basetype = basetype;
	}

	public String getRecommenddate() {
		return recommenddate;
	}

	public void setRecommenddate(String recommenddate) {
		this.recommenddate = recommenddate;
	}

	public String getLessdate() {
		return lessdate;
	}

	public void setLessdate(String lessdate) {
		this.lessdate = lessdate;
	}

	public String getDates() {
		return dates;
	}

	public void setDates(String dates) {
		this.dates = dates;
	}
	


	/**
	 * Folds the 64-bit recordid into an int by XOR of its two halves, then adds 31. recordid 5
	 * gives 36; recordid 4294967296 (1L << 32) XORs to 4294967297, casts to 1 and gives 32.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (recordid ^ (recordid >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so a subclass never equals a plain FridgeFood, even with the same
		// recordid.
		if (getClass() != obj.getClass())
			return false;
		FridgeFood other = (FridgeFood) obj;
		if (recordid != other.recordid)
			return false;
		return true;
	}


	/**
	 * Lists every field except dates.
	 */
	@Override
	public String toString() {
		return "FridgeFood [recordid=" + recordid + ", amount=" + amount
				+ ", isown=" + isown + ", storeid=" + storeid + ", foodid="
				+ foodid + ", zcid=" + zcid + ", typeid=" + typeid
				+ ", foodname=" + foodname + ", iscommused=" + iscommused
				+ ", storedate=" + storedate + ", unit=" + unit + ", url="
				+ url + ", fresh=" + fresh + ", typename=" + typename
				+ ", basetype=" + basetype + ", recommenddate="
				+ recommenddate + ", lessdate=" + lessdate + "]";
	}
	
}
