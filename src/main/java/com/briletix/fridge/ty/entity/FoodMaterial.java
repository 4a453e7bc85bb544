/*
 * Dish ingredient with type, food and zcid ids, image link, name, a custom flag and an exists
 * flag. It can be passed as Serializable or as an Android Parcelable, and writeToParcel and
 * CREATOR must handle the seven fields in the same order. Equality and hashing use foodid.
 */
package com.briletix.fridge.ty.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 用料
 */
public class FoodMaterial implements Serializable, Parcelable {

    
    public static final int CUSTOM_FALSE = 0, CUSTOM_TRUE = 1;
    
    
    
    public int typeid;
    public int foodid;
    public int zcid;
    /** 标记是否自定义的食材  0为不是自定义食材， 1为自定义食材*/
    public int isown;
    public String foodurl;
    public String foodname;
    public boolean exists;
    
    public FoodMaterial() {
        super();
    }

    /**
     * url and name fill foodurl and foodname; neither constructor sets exists, so it starts false.
     */
    public FoodMaterial(int typeid, int foodid, int zcid, String url, String name, int isown) {
        super();
        this.typeid = typeid;
        this.foodid = foodid;
        this.zcid = zcid;
        this.foodurl = url;
        this.foodname = name;
        this.isown = isown;
    }
    
    
    

    /**
     * Any FoodMaterial with the same foodid is equal, whatever its other fields hold; null and
     * other types give false.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (null != o && o instanceof FoodMaterial) {
            FoodMaterial fm = (FoodMaterial) o;
            result = fm.foodid == foodid;
            if (!result) {
                result = super.equals(o);
            }
        }
        return result;
    }

    /**
     * Returns foodid, so equal materials hash alike, e.g. every material with foodid 7 hashes to
     * 7.
     */
    @Override
    public int hashCode() {
        return foodid;
    }

    @Override
    public String toString() {
        return "FoodMaterial [typeid=" + typeid + ", foodid=" + foodid + ", foodurl=" + foodurl + ", name=" + foodname + ", foodname=" + foodname + ", isown=" + isown + "]";
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(typeid);
        dest.writeInt(foodid);
        dest.writeInt(zcid);
        dest.writeString(foodurl);
        dest.writeString(foodname);
        dest.writeInt(isown);
        // The boolean goes out as one byte, 1 for true and 0 for false.
        dest.writeByte((byte)(exists ? 1 : 0));
    }
    
    public static final Parcelable.Creator<FoodMaterial> CREATOR
            = new Parcelable.Creator<FoodMaterial>() {
        public FoodMaterial createFromParcel(Parcel in) {
            FoodMaterial fm = new FoodMaterial();
            fm.typeid = in.readInt();
            fm.foodid = in.readInt();
            fm.zcid = in.readInt();
            fm.foodurl = in.readString();
            fm.foodname = in.readString();
            fm.isown = in.readInt();
            // Any nonzero byte reads back as true.
            fm.exists = in.readByte() != 0;
            return fm;
        }

        public FoodMaterial[] newArray(int size) {
            return new FoodMaterial[size];
        }
    };
}
