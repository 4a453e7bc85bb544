/*
 * Parcelable goods record built from a server JSON object or from a Parcel. The JSON constructor
 * maps the server keys onto the fields. The opt*Desc methods turn price, buyer count and stock
 * into display text. writeToParcel and CREATOR carry the same nine fields in the same order so the
 * record can travel between screens in an Intent.
 */
package com.briletix.fridge.ty.shoppingmall.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 商品信息
 * 
 */
public class GoodsInfo implements Parcelable {

	public GoodsInfo() {
	}

	/**
	 * opt* calls never throw on a missing key: missing strings become empty strings and missing
	 * numbers become 0.
	 */
	public GoodsInfo(JSONObject jObj) {
		id = jObj.optString("recordid");
		name = jObj.optString("name");
		imgUrl = jObj.optString("imgurl");
		price = jObj.optInt("price");
		currencyType = jObj.optInt("credittype");
		buyerNum = jObj.optInt("buyernum");
		amount = jObj.optInt("amount");
		introduction = jObj.optString("introduction");
		notes = jObj.optString("notes");
	}

	/** 商品id */
	private String id;
	/** 名称 */
	private String name;
	/** 图片地址 */
	private String imgUrl;
	/** 单价 */
	private int price;
	/** 货币类型：0 金币，1 美分（快递商品） */
	private int currencyType;
	/** 已兑换人数 */
	private int buyerNum;
	/** 库存 */
	private int amount;
	/** 商品介绍 */
	private String introduction;
	/** 兑换规则 */
	private String notes;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public int getPrice() {
		return price;
	}

	public int getCurrencyType() {
		return currencyType;
	}

	public int getBuyerNum() {
		return buyerNum;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * Example: price 50 with currencyType 0 gives "50金币"; any other type, not just 1, gives "美分".
	 */
	public String optPriceDesc() {
		StringBuilder s = new StringBuilder();
		s.append(price).append(currencyType == 0 ? "金币" : "美分");
		return s.toString();
	}

	/**
	 * Example: buyerNum 12 gives "已有12人兑换".
	 */
	public String optBuyerNumDesc() {
		StringBuilder s = new StringBuilder();
		s.append("已有").append(buyerNum).append("人兑换");
		return s.toString();
	}

	/**
	 * amount has no getter, so this text is the only way the stock count leaves the object.
	 */
	public String optAmountDesc() {
		StringBuilder s = new StringBuilder();
		s.append("库存").append(amount).append("件");
		return s.toString();
	}

	@Override
	public String toString() {
		StringBuilder builer = new StringBuilder();
		builer.append("id=").append(id).append(", name=").append(name).append(", price=").append(price);
		return builer.toString();
	}

	public static final Creator<GoodsInfo> CREATOR = new Creator<GoodsInfo>() {

		@Override
		public GoodsInfo createFromParcel(Parcel source) {
			// Reads must follow exactly the order writeToParcel writes: three strings, four ints,
			// then two strings; a swap would shift every later field.
			GoodsInfo info = new GoodsInfo();
			info.id = source.readString();
			info.name = source.readString();
			info.imgUrl = source.readString();
			info.price = source.readInt();
			info.currencyType = source.readInt();
			info.buyerNum = source.readInt();
			info.amount = source.readInt();
			info.introduction = source.readString();
			info.notes = source.readString();
			return info;
		}

		@Override
		public GoodsInfo[] newArray(int size) {
			return new GoodsInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any field added here must also be read at the same position in createFromParcel.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(imgUrl);
		dest.writeInt(price);
		dest.writeInt(currencyType);
		dest.writeInt(buyerNum);
		dest.writeInt(amount);
		dest.writeString(introduction);
		dest.writeString(notes);
	}
}
