/*
 * Holds a cookbook response: a return code and message, a list of cookbook entries and a list of
 * categories. Entries implement Parcelable so they can travel in an Intent or Bundle.
 * writeToParcel writes the seven string fields in a fixed order and CREATOR reads them back in
 * that same order, so the two must change together. Categories are plain string holders.
 */
package com.briletix.fridge.ty.obj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TaneCookBookObj {

	private int returncode;
	private String returnmsg;
	private List<CookBookListObj> cookbooklist;
	private List<CookClsObj> cookClslist;

	public int getReturncode() {
		return returncode;
	}

	public void setReturncode(int returncode) {
		this.returncode = returncode;
	}

	public String getReturnmsg() {
		return returnmsg;
	}

	public void setReturnmsg(String returnmsg) {
		this.returnmsg = returnmsg;
	}

	public List<CookClsObj> getCookClslist() {
		return cookClslist;
	}

	public void setCookClslist(List<CookClsObj> cookClslist) {
		this.cookClslist = cookClslist;
	}

	public List<CookBookListObj> getCookbooklist() {
		return cookbooklist;
	}

	public void setCookbooklist(List<CookBookListObj> cookbooklist) {
		this.cookbooklist = cookbooklist;
	}

	/**
	 * Static nested class, so it can be created without an enclosing object, as createFromParcel
	 * does with new CookBookListObj().
	 */
	public static class CookBookListObj implements Parcelable {

		private String id;
		private String labelImg;
		private String cookName;
		private String userId;
		private String userName;
		private String collectNum;
		private String cookImg;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getLabelImg() {
			return labelImg;
		}

		public void setLabelImg(String labelImg) {
			this.labelImg = labelImg;
		}

		public String getCookName() {
			return cookName;
		}

		public void setCookName(String cookName) {
			this.cookName = cookName;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getCollectNum() {
			return collectNum;
		}

		public void setCollectNum(String collectNum) {
			this.collectNum = collectNum;
		}

		public String getCookImg() {
			return cookImg;
		}

		public void setCookImg(String cookImg) {
			this.cookImg = cookImg;
		}

		@Override
		public int describeContents() {
			// No file descriptors are written, so no content flags are reported.
			return 0;
		}

		/**
		 * Each field is written as a string, null values included. A new field must be added here
		 * and in createFromParcel at the same position.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(id);
			dest.writeString(labelImg);
			dest.writeString(cookName);
			dest.writeString(userId);
			dest.writeString(userName);
			dest.writeString(collectNum);
			dest.writeString(cookImg);
		}

		/**
		 * Parcel finds the factory through a public static field named CREATOR.
		 */
		public static final Parcelable.Creator<CookBookListObj> CREATOR = new Creator<CookBookListObj>() {

			@Override
			public CookBookListObj[] newArray(int size) {
				return new CookBookListObj[size];
			}

			// 将Parcel中字节流创建为一个实例,注意：必须按照写入的顺序去读取
			@Override
			public CookBookListObj createFromParcel(Parcel source) {
				// Reads by position: the third string read goes into cookName because cookName was
				// the third one written.
				CookBookListObj cookBook = new CookBookListObj();
				cookBook.id = source.readString();
				cookBook.labelImg = source.readString();
				cookBook.cookName = source.readString();
				cookBook.userId = source.readString();
				cookBook.userName = source.readString();
				cookBook.collectNum = source.readString();
				cookBook.cookImg = source.readString();
				return cookBook;
			}
		};

	}

	/**
	 * Category entry whose id, name, sort key and remark are all held as strings.
	 */
	public static class CookClsObj {

		private String clsId;
		private String clsName;
		private String sortId;
		private String remark1;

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

		public String getRemark1() {
			return remark1;
		}

		public void setRemark1(String remark1) {
			this.remark1 = remark1;
		}
	}
}
