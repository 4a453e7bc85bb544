/*
 * Holds one prepaid e-card's name, card number, password and time as strings. They are filled from
 * a JSON object, through setters, or from a Parcel so the card can be passed between Android
 * components. writeToParcel and CREATOR must keep the same field order.
 */
package com.briletix.fridge.ty.shoppingmall.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 代金卡(E卡)信息
 * 
 */
public class ECardInfo implements Parcelable {
	public ECardInfo() {
	}

	/**
	 * Uses optString, so a missing key leaves the field as an empty string rather than null; jObj
	 * itself must not be null.
	 */
	public ECardInfo(JSONObject jObj) {
		name = jObj.optString("cardname");
		cardNumber = jObj.optString("cardno");
		password = jObj.optString("cardpassword");
		date = jObj.optString("time");
	}

	/** 名称 */
	private String name;
	/** 卡号 */
	private String cardNumber;
	/** 密码 */
	private String password;
	/** 时间 */
	private String date;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
	
	/**
	 * Puts the label 卡号： before the number; a null cardNumber shows as the text null, because
	 * StringBuilder appends null that way.
	 */
	public String optCardNumberDesc(){
		StringBuilder s = new StringBuilder();
		s.append("卡号：").append(cardNumber);
		return s.toString();
	}
	
	public String optPasswordDesc(){
		StringBuilder s = new StringBuilder();
		s.append("密码：").append(password);
		return s.toString();
	}

	/**
	 * Shows only the name and card number; password and date are left out.
	 */
	@Override
	public String toString() {
		StringBuilder builer = new StringBuilder();
		builer.append("name=").append(name).append(", cardNumber=")
				.append(cardNumber);
		return builer.toString();
	}

	public static final Creator<ECardInfo> CREATOR = new Creator<ECardInfo>() {

		@Override
		public ECardInfo createFromParcel(Parcel source) {
			// Reads name, number, password and date in the same order writeToParcel writes them;
			// reordering either side would swap fields.
			ECardInfo info = new ECardInfo();
			info.setName(source.readString());
			info.setCardNumber(source.readString());
			info.setPassword(source.readString());
			info.setDate(source.readString());
			return info;
		}

		@Override
		public ECardInfo[] newArray(int size) {
			return new ECardInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(cardNumber);
		dest.writeString(password);
		dest.writeString(date);
	}
}
