/*
 * Holds one user's food posts: an int return code, a message, a string total and the entries, each
 * with an id, a picture address, a name and dzcount. Only dzcount can change, through its setter.
 */
package com.briletix.fridge.ty.obj;

import java.util.List;

/**
 * 某用户的美食帖列表及总数。
 */
public class PersonFoodShowObj {

	private int returncode;
	private String returnmsg;
	/**
	 * Kept apart from opuslist, so it is not derived from the list size.
	 */
	private String count;
	private List<PersonFoodShowListObj> opuslist;

	public int getReturncode() {
		return returncode;
	}

	public String getReturnmsg() {
		return returnmsg;
	}

	public String getCount() {
		return count;
	}

	public List<PersonFoodShowListObj> getOpuslist() {
		return opuslist;
	}

	/** 一条美食帖。 */
	public static class PersonFoodShowListObj {

		private String id;
		private String picurl;
		private String name;
		private String dzcount;

		public String getId() {
			return id;
		}

		public String getPicurl() {
			return picurl;
		}

		public String getName() {
			return name;
		}

		public String getDzcount() {
			return dzcount;
		}

		public void setDzcount(String dzcount) {
			this.dzcount = dzcount;
		}
	}
}
