/*
 * Holds a comment-list response: a return code, a message and the comments. Only the inner
 * CommentItemObj is Parcelable, so a single comment can be put in an intent while the response
 * wrapper cannot.
 */
package com.briletix.fridge.ty.obj;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * 菜谱评论列表（comment/commentlist）。
 */
public class CommentObj {

	private String returncode;
	private String returnmsg;
	/**
	 * The outer fields have only getters, so nothing in this code sets them.
	 */
	private List<CommentItemObj> commentlist;

	public String getReturncode() {
		return returncode;
	}

	public String getReturnmsg() {
		return returnmsg;
	}

	public List<CommentItemObj> getCommentlist() {
		return commentlist;
	}

	/** 一条评论。 */
	public static class CommentItemObj implements Parcelable {

		private String uid;
		private String uname;
		private String headurl;
		private String content;
		private String commenttime;

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getUname() {
			return uname;
		}

		public void setUname(String uname) {
			this.uname = uname;
		}

		public String getHeadurl() {
			return headurl;
		}

		public void setHeadurl(String headurl) {
			this.headurl = headurl;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getCommenttime() {
			return commenttime;
		}

		public void setCommenttime(String commenttime) {
			this.commenttime = commenttime;
		}

		/**
		 * The public no-argument constructor lets code build a comment with setters. The Parcel
		 * constructor stays protected for CREATOR.
		 */
		public CommentItemObj() {
		}

		protected CommentItemObj(Parcel in) {
			// The reads must stay in the same order as writeToParcel: uid, uname, headurl,
			// content, commenttime.
			uid = in.readString();
			uname = in.readString();
			headurl = in.readString();
			content = in.readString();
			commenttime = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(uid);
			dest.writeString(uname);
			dest.writeString(headurl);
			dest.writeString(content);
			dest.writeString(commenttime);
		}

		public static final Creator<CommentItemObj> CREATOR = new Creator<CommentItemObj>() {
			@Override
			public CommentItemObj createFromParcel(Parcel in) {
				return new CommentItemObj(in);
			}

			@Override
			public CommentItemObj[] newArray(int size) {
				return new CommentItemObj[size];
			}
		};
	}
}
