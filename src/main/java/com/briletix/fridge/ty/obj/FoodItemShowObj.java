/*
 * Holds one page of food posts, plus the title, time, entry mode and description that topic pages
 * use. Each FoodItemObj is Parcelable: writeToParcel writes its eleven string fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 * Only dzcount and plcount have setters, so only these two can change after the object is filled.
 */
package com.briletix.fridge.ty.obj;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * 一页美食帖（OpusPageList、activityDetailsOpus、opusList）；话题页另带标题、时间、参与方式和描述。
 */
public class FoodItemShowObj {

	private String returncode;
	private String returnmsg;
	private String title;
	private String time;
	private String entrymode;
	private String describe;
	private List<FoodItemObj> opuslist;

	public String getReturncode() {
		return returncode;
	}

	public String getReturnmsg() {
		return returnmsg;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getEntrymode() {
		return entrymode;
	}

	public String getDescribe() {
		return describe;
	}

	public List<FoodItemObj> getOpuslist() {
		return opuslist;
	}

	/** 一条美食帖；picurl 为以 ";" 连接的图片地址。 */
	public static class FoodItemObj implements Parcelable {

		private String id;
		private String uid;
		private String uname;
		private String headurl;
		private String address;
		private String publishtime;
		private String picurl;
		private String name;
		private String story;
		private String dzcount;
		private String plcount;

		public String getId() {
			return id;
		}

		public String getUid() {
			return uid;
		}

		public String getUname() {
			return uname;
		}

		public String getHeadurl() {
			return headurl;
		}

		public String getAddress() {
			return address;
		}

		public String getPublishtime() {
			return publishtime;
		}

		public String getPicurl() {
			return picurl;
		}

		public String getName() {
			return name;
		}

		public String getStory() {
			return story;
		}

		public String getDzcount() {
			return dzcount;
		}

		public void setDzcount(String dzcount) {
			this.dzcount = dzcount;
		}

		public String getPlcount() {
			return plcount;
		}

		public void setPlcount(String plcount) {
			this.plcount = plcount;
		}

		public FoodItemObj() {
		}

		/**
		 * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
		 * reordering a field in one place but not the other shifts every later field; for example,
		 * swapping name and picurl would put the image address into name.
		 */
		protected FoodItemObj(Parcel in) {
			id = in.readString();
			uid = in.readString();
			uname = in.readString();
			headurl = in.readString();
			address = in.readString();
			publishtime = in.readString();
			picurl = in.readString();
			name = in.readString();
			story = in.readString();
			dzcount = in.readString();
			plcount = in.readString();
		}

		@Override
		public int describeContents() {
			// No field is a file descriptor, so no content flags are reported.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(id);
			dest.writeString(uid);
			dest.writeString(uname);
			dest.writeString(headurl);
			dest.writeString(address);
			dest.writeString(publishtime);
			dest.writeString(picurl);
			dest.writeString(name);
			dest.writeString(story);
			dest.writeString(dzcount);
			dest.writeString(plcount);
		}

		/**
		 * Lets Android rebuild posts, and arrays of them, from a Parcel. It must stay public,
		 * static and named CREATOR.
		 */
		public static final Creator<FoodItemObj> CREATOR = new Creator<FoodItemObj>() {
			@Override
			public FoodItemObj createFromParcel(Parcel in) {
				return new FoodItemObj(in);
			}

			@Override
			public FoodItemObj[] newArray(int size) {
				return new FoodItemObj[size];
			}
		};
	}
}
