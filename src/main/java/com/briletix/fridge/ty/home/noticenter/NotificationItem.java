/*
 * Holds one notification message and carries it between screens as a Parcelable. Plain getters and
 * setters fill the fields. writeToParcel flattens them in a fixed order and CREATOR reads them
 * back in that same order. The boolean travels as an int and the JSON extra as its string form.
 */
package com.briletix.fridge.ty.home.noticenter;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条通知消息: 记录id、标题、内容、日期、类型(msgType)、已读状态和附加数据
 */
public class NotificationItem implements Parcelable {

	private String id;
	private String title;
	private String content;
	private String date;
	private String type;
	private boolean read;
	private JSONObject extra;

	public NotificationItem() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public JSONObject getExtra() {
		return extra;
	}

	public void setExtra(JSONObject extra) {
		this.extra = extra;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(date);
		dest.writeString(type);
		// read travels as 1 or 0, and createFromParcel treats only 1 as true.
		dest.writeInt(read ? 1 : 0);
		// A null extra is written as a null string, so the reader can tell it apart from an empty
		// object.
		dest.writeString(extra == null ? null : extra.toString());
	}

	public static final Parcelable.Creator<NotificationItem> CREATOR = new Creator<NotificationItem>() {
		@Override
		public NotificationItem createFromParcel(Parcel source) {
			NotificationItem item = new NotificationItem();
			// Each read must follow the write order in writeToParcel exactly. A new field has to
			// be added at the same spot in both methods.
			item.id = source.readString();
			item.title = source.readString();
			item.content = source.readString();
			item.date = source.readString();
			item.type = source.readString();
			item.read = source.readInt() == 1;
			String extra = source.readString();
			if (extra != null) {
				try {
					item.extra = new JSONObject(extra);
				} catch (JSONException e) {
					item.extra = null;
				}
			}
			return item;
		}

		@Override
		public NotificationItem[] newArray(int size) {
			return new NotificationItem[size];
		}
	};
}
