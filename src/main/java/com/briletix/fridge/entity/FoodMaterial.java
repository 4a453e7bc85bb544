/*
 * Ingredient entry used in dish lists that can travel between Android components by Java
 * serialization or as a Parcel. writeToParcel and CREATOR must handle fields in the same order:
 * typeid, foodid, foodurl, foodname, isown, then exits.
 */
package com.briletix.fridge.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FoodMaterial implements Serializable,Parcelable{

	/**
	 * 实体属于哪个分类(1主材料2辅料)
	 */
	public int typeid;
	
	public int foodid;
	
	public String foodname;
	
	/**
	 * 步骤图
	 */
	public String foodurl;
	
	/**
	 * 状态 - 0,系统 1,自输,2,用户
	 */
	public int isown;
	
	public boolean exits;

	public FoodMaterial() {
		super();
	}

	public FoodMaterial(int typeid, int foodid, String foodurl, String foodname, int isown) {
		super();
		this.typeid = typeid;
		this.foodid = foodid;
		this.foodurl = foodurl;
		this.foodname = foodname;
		this.isown = isown;
	}
	
	/**
	 * foodname is printed twice, once under the label name.
	 */
	@Override
	public String toString() {
		return "FoodMaterial [typeid=" + typeid + ", foodid=" + foodid
				+ ", foodurl=" + foodurl + ", name=" + foodname + ", foodname="
				+ foodname + ", isown=" + isown + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(typeid);
		dest.writeInt(foodid);
		dest.writeString(foodurl);
		dest.writeString(foodname);
		dest.writeInt(isown);
		// The boolean goes out as byte 1 or 0 because writeByte is used; createFromParcel turns
		// any nonzero byte back into true, so changing this width or order breaks reading.
		dest.writeByte((byte) (exits ? 1 : 0));
	}
	
	public static final Parcelable.Creator<FoodMaterial> CREATOR = new Creator<FoodMaterial>() {
		@Override
		public FoodMaterial[] newArray(int size) {
			return new FoodMaterial[size];
		}
		@Override
		public FoodMaterial createFromParcel(Parcel source) {
			FoodMaterial food = new FoodMaterial();
			food.typeid = source.readInt();
			food.foodid = source.readInt();
			food.foodurl = source.readString();
			food.foodname = source.readString();
			food.isown = source.readInt();
			food.exits = source.readByte() !=0;
			return food;
		}
	};
	
}
