/*
 * Holds a user's existing medicine reminders as an int errorCode, a message and three lists, one
 * per compartment. Each RemindOldItemObj names a medicine and holds its record id, a flag and a
 * list of RemindItemTimeObj doses, each with a time and an int status. Both item types are
 * Parcelable and nest. Writing an item writes its doses with writeTypedList, and reading it back
 * goes through RemindItemTimeObj.CREATOR, so the write and read orders of both types must stay in
 * step.
 */
package com.briletix.fridge.ty.obj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户已有的药物提醒, 按左/中/右室分开
 */
public class RemindOldObj {

	private int errorCode;
	private String message;
	private List<RemindOldItemObj> leftroom;
	private List<RemindOldItemObj> middleroom;
	private List<RemindOldItemObj> rightroom;

	public RemindOldObj() {
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getMessage() {
		return message;
	}

	public List<RemindOldItemObj> getLeftroom() {
		return leftroom;
	}

	public List<RemindOldItemObj> getMiddleroom() {
		return middleroom;
	}

	public List<RemindOldItemObj> getRightroom() {
		return rightroom;
	}

	/** 一种药物及其服药时间; flag 为界面上的正常/删除状态 */
	public static class RemindOldItemObj implements Parcelable {
		private String name;
		private String recordid;
		private boolean flag;
		private List<RemindItemTimeObj> details;

		public RemindOldItemObj() {
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getRecordid() {
			return recordid;
		}

		public void setRecordid(String recordid) {
			this.recordid = recordid;
		}

		public boolean isFlag() {
			return flag;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}

		public List<RemindItemTimeObj> getDetails() {
			return details;
		}

		public void setDetails(List<RemindItemTimeObj> details) {
			this.details = details;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(name);
			dest.writeString(recordid);
			// The flag goes out as 1 or 0 and is read back by comparing with 1, so any other int
			// reads as false.
			dest.writeInt(flag ? 1 : 0);
			// The doses are written last, after the three scalar fields, matching the read order
			// in createFromParcel.
			dest.writeTypedList(details);
		}

		public static final Parcelable.Creator<RemindOldItemObj> CREATOR = new Creator<RemindOldItemObj>() {
			@Override
			public RemindOldItemObj createFromParcel(Parcel source) {
				RemindOldItemObj obj = new RemindOldItemObj();
				obj.name = source.readString();
				obj.recordid = source.readString();
				obj.flag = source.readInt() == 1;
				// readTypedList fills the list it is given rather than creating one, so a fresh
				// list is set first. As a result, details is never null after unparcelling.
				obj.details = new ArrayList<RemindItemTimeObj>();
				source.readTypedList(obj.details, RemindItemTimeObj.CREATOR);
				return obj;
			}

			@Override
			public RemindOldItemObj[] newArray(int size) {
				return new RemindOldItemObj[size];
			}
		};
	}

	/** 一个服药时间 "HH:mm" 和完成状态(0 已完成) */
	public static class RemindItemTimeObj implements Parcelable {
		private String time;
		private int status;

		public RemindItemTimeObj() {
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Writes time, then status; createFromParcel reads them in this order.
			dest.writeString(time);
			dest.writeInt(status);
		}

		public static final Parcelable.Creator<RemindItemTimeObj> CREATOR = new Creator<RemindItemTimeObj>() {
			@Override
			public RemindItemTimeObj createFromParcel(Parcel source) {
				RemindItemTimeObj obj = new RemindItemTimeObj();
				obj.time = source.readString();
				obj.status = source.readInt();
				return obj;
			}

			@Override
			public RemindItemTimeObj[] newArray(int size) {
				return new RemindItemTimeObj[size];
			}
		};
	}
}
