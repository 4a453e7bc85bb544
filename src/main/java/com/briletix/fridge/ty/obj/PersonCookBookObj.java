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

	public void setReturncode(int returncode) {
		this.returncode = returncode;
	}

	public String getReturnmsg() {
		return returnmsg;
	}

	public void setReturnmsg(String returnmsg) {
		this.returnmsg = returnmsg;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<PersonCookBookListObj> getCookbooklist() {
		return cookbooklist;
	}

	public void setCookbooklist(List<PersonCookBookListObj> cookbooklist) {
		this.cookbooklist = cookbooklist;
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

		public void setId(String id) {
			this.id = id;
		}

		public String getCookName() {
			return cookName;
		}

		public void setCookName(String cookName) {
			this.cookName = cookName;
		}

		public String getCookImg() {
			return cookImg;
		}

		public void setCookImg(String cookImg) {
			this.cookImg = cookImg;
		}

		public String getLabelImg() {
			return labelImg;
		}

		public void setLabelImg(String labelImg) {
			this.labelImg = labelImg;
		}

		public String getCollectNum() {
			return collectNum;
		}

		public void setCollectNum(String collectNum) {
			this.collectNum = collectNum;
		}
	}
}
