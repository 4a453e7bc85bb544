package com.briletix.fridge.ty.obj;

import java.util.List;

/**
 * 某用户的美食帖列表及总数。
 */
public class PersonFoodShowObj {

	private int returncode;
	private String returnmsg;
	private String count;
	private List<PersonFoodShowListObj> opuslist;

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

	public List<PersonFoodShowListObj> getOpuslist() {
		return opuslist;
	}

	public void setOpuslist(List<PersonFoodShowListObj> opuslist) {
		this.opuslist = opuslist;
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

		public void setId(String id) {
			this.id = id;
		}

		public String getPicurl() {
			return picurl;
		}

		public void setPicurl(String picurl) {
			this.picurl = picurl;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDzcount() {
			return dzcount;
		}

		public void setDzcount(String dzcount) {
			this.dzcount = dzcount;
		}
	}
}
