/*
 * Holds recipe class labels in two levels: the top clsList holds groups, and each group has a
 * title and its own clsList of items. Each item has an id, a name, a sort id, a type and a status
 * flag. Items are Parcelable, so they can be passed in a Parcel together with their status.
 */
package com.briletix.fridge.ty.obj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 菜谱分类标签: 若干分组(标题 + 分类列表)
 */
public class UgcLabelObj {

	private List<UgcLabelListObj> clsList;

	public List<UgcLabelListObj> getClsList() {
		return clsList;
	}

	public static class UgcLabelListObj {
		private String title;
		/**
		 * This list shares its field name with the outer list but has a different element type:
		 * groups on the outside, items on the inside.
		 */
		private List<UgcLabelListItemObj> clsList;

		public String getTitle() {
			return title;
		}

		public List<UgcLabelListItemObj> getClsList() {
			return clsList;
		}
	}

	/** 一个分类; status 为界面上的选中状态 */
	public static class UgcLabelListItemObj implements Parcelable {
		private String clsId;
		private String clsName;
		private String sortId;
		private String type;
		private boolean status;

		public UgcLabelListItemObj() {
		}

		public String getClsId() {
			return clsId;
		}

		public void setClsId(String clsId) {
			this.clsId = clsId;
		}

		public String getClsName() {
			return clsName;
		}

		public void setClsName(String clsName) {
			this.clsName = clsName;
		}

		public String getSortId() {
			return sortId;
		}

		public void setSortId(String sortId) {
			this.sortId = sortId;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public boolean isStatus() {
			return status;
		}

		public void setStatus(boolean status) {
			this.status = status;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Writes four strings, then status as 1 or 0. createFromParcel reads in this order,
			// and any int other than 1 reads as false.
			dest.writeString(clsId);
			dest.writeString(clsName);
			dest.writeString(sortId);
			dest.writeString(type);
			dest.writeInt(status ? 1 : 0);
		}

		/**
		 * Builds a new item through the public no-argument constructor and sets its private fields
		 * directly, which code inside the nested class is allowed to do.
		 */
		public static final Parcelable.Creator<UgcLabelListItemObj> CREATOR = new Creator<UgcLabelListItemObj>() {
			@Override
			public UgcLabelListItemObj createFromParcel(Parcel source) {
				UgcLabelListItemObj obj = new UgcLabelListItemObj();
				obj.clsId = source.readString();
				obj.clsName = source.readString();
				obj.sortId = source.readString();
				obj.type = source.readString();
				obj.status = source.readInt() == 1;
				return obj;
			}

			@Override
			public UgcLabelListItemObj[] newArray(int size) {
				return new UgcLabelListItemObj[size];
			}
		};
	}
}
