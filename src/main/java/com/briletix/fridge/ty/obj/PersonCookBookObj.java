/*
 * Holds one user's recipe list: an int return code, a message, the total count as a string, and
 * the entries. Each entry has an id, a name, an image, a label image and collectNum. Only
 * collectNum has a setter, so it is the only entry field callers can change after the object is
 * built.
 */
package com.briletix.fridge.ty.obj;

import java.util.List;

/**
 * 某用户的菜谱列表及总数。
 */
public class PersonCookBookObj {

	private int returncode;
	private String returnmsg;
	private String count;
	private List<PersonCookBookListObj> cookbooklist;

	public int getReturncode() {
		return returncode;
	}

	public String getReturnmsg() {
		return returnmsg;
	}

	public String getCount() {
		return count;
	}

	public List<PersonCookBookListObj> getCookbooklist() {
		return cookbooklist;
	}

	/** 一个菜谱。 */
	public static class PersonCookBookListObj {

		private String id;
		private String cookName;
		private String cookImg;
		private String labelImg;
		private String collectNum;

		public String getId() {
			return id;
		}

		public String getCookName() {
			return cookName;
		}

		public String getCookImg() {
			return cookImg;
		}

		public String getLabelImg() {
			return labelImg;
		}

		public String getCollectNum() {
			return collectNum;
		}

		public void setCollectNum(String collectNum) {
			this.collectNum = collectNum;
		}
	}
}
