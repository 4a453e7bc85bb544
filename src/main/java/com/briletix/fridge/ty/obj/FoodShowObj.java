/*
 * Holds the show-off screen data: the return code and message as strings, the activity categories
 * in catetype and the upload choices in typelist, both lists of FoodListObj. FoodListObj is
 * Parcelable and carries choose, a flag set through setChoose, alongside its other fields.
 */
package com.briletix.fridge.ty.obj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 晒一晒: 活动分类(catetype)和上传时可选的类别(typelist)
 */
public class FoodShowObj {

	private String returncode;
	private String returnmsg;
	private List<FoodListObj> catetype;
	private List<FoodListObj> typelist;

	public String getReturncode() {
		return returncode;
	}

	public String getReturnmsg() {
		return returnmsg;
	}

	public List<FoodListObj> getCatetype() {
		return catetype;
	}

	public List<FoodListObj> getTypelist() {
		return typelist;
	}

	/** 一个晒一晒类别; type "2" 为专题 */
	public static class FoodListObj implements Parcelable {
		private String id;
		private String name;
		private String type;
		private String count;
		private String picurl;
		private String description;
		/**
		 * Selection state, changed through setChoose and carried through parcelling as an int.
		 */
		private boolean choose;

		public FoodListObj() {
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getPicurl() {
			return picurl;
		}

		public String getDescription() {
			return description;
		}

		public void setChoose(boolean choose) {
			this.choose = choose;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Writes six strings, then choose as 1 or 0. createFromParcel below must read in this
			// same order.
			dest.writeString(id);
			dest.writeString(name);
			dest.writeString(type);
			dest.writeString(count);
			dest.writeString(picurl);
			dest.writeString(description);
			dest.writeInt(choose ? 1 : 0);
		}

		/**
		 * Fills a fresh object field by field in the order writeToParcel used. A choose int of 1
		 * gives true; any other value gives false.
		 */
		public static final Parcelable.Creator<FoodListObj> CREATOR = new Creator<FoodListObj>() {
			@Override
			public FoodListObj createFromParcel(Parcel source) {
				FoodListObj obj = new FoodListObj();
				obj.id = source.readString();
				obj.name = source.readString();
				obj.type = source.readString();
				obj.count = source.readString();
				obj.picurl = source.readString();
				obj.description = source.readString();
				obj.choose = source.readInt() == 1;
				return obj;
			}

			@Override
			public FoodListObj[] newArray(int size) {
				return new FoodListObj[size];
			}
		};
	}
}
