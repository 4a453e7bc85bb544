/*
 * Holds the home carousel list as returnList of BannerPageInfo entries, and each entry can travel
 * between screens as a Parcelable. The fields have no setters. Within this code only
 * createFromParcel assigns them, reading the ten strings back in the order writeToParcel wrote
 * them.
 */
package com.briletix.fridge.ty.obj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 首页轮播图列表
 */
public class BannerPageObj {

	/**
	 * Null until assigned. getReturnList hands out the list itself, not a copy.
	 */
	private List<BannerPageInfo> returnList;

	public List<BannerPageInfo> getReturnList() {
		return returnList;
	}

	/** 一张轮播图: type 决定点击后打开的页面 */
	public static class BannerPageInfo implements Parcelable {
		private String type;
		private String title;
		private String picUrl;
		private String mainUrl;
		private String urlFlag;
		private String url;
		private String buttonName;
		private String dishId;
		private String actName;
		private String actType;

		public String getType() {
			return type;
		}

		public String getTitle() {
			return title;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public String getMainUrl() {
			return mainUrl;
		}

		public String getUrlFlag() {
			return urlFlag;
		}

		public String getUrl() {
			return url;
		}

		public String getButtonName() {
			return buttonName;
		}

		public String getDishId() {
			return dishId;
		}

		public String getActName() {
			return actName;
		}

		public String getActType() {
			return actType;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The ten writes here and the ten reads in CREATOR must keep one order, or every later
			// field shifts into the wrong slot.
			dest.writeString(type);
			dest.writeString(title);
			dest.writeString(picUrl);
			dest.writeString(mainUrl);
			dest.writeString(urlFlag);
			dest.writeString(url);
			dest.writeString(buttonName);
			dest.writeString(dishId);
			dest.writeString(actName);
			dest.writeString(actType);
		}

		public static final Parcelable.Creator<BannerPageInfo> CREATOR = new Creator<BannerPageInfo>() {
			@Override
			public BannerPageInfo createFromParcel(Parcel source) {
				// Built with the implicit no-argument constructor and then filled field by field.
				// A field written as a null string reads back as null.
				BannerPageInfo info = new BannerPageInfo();
				info.type = source.readString();
				info.title = source.readString();
				info.picUrl = source.readString();
				info.mainUrl = source.readString();
				info.urlFlag = source.readString();
				info.url = source.readString();
				info.buttonName = source.readString();
				info.dishId = source.readString();
				info.actName = source.readString();
				info.actType = source.readString();
				return info;
			}

			@Override
			public BannerPageInfo[] newArray(int size) {
				return new BannerPageInfo[size];
			}
		};
	}
}
