/*
 * Holds a paged friend list response: total, page counters, an error code and result text, and a
 * list of users, each with uid, relation and name.
 */
package com.briletix.fridge.ty.obj;

import java.util.List;

public class FriendListObj {

	private int total;
	private int pages;
	private int page;
	private int errorCode;
	private String result;
	private List<FriendItemObj> userList;
	
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getPage() {
		return page;
	}
	/**
	 * Stores into pages, the page count, not page.
	 */
	public void setPages(int page) {
		this.pages = page;
	}
	public int getPages() {
		return pages;
	}
	public void setPage(int page) {
		this.page = page;
	}
	/**
	 * The Returncode accessors read and write errorCode, and the Returnmsg accessors read and
	 * write result.
	 */
	public int getReturncode() {
		return errorCode;
	}
	public void setReturncode(int returncode) {
		this.errorCode = returncode;
	}
	public String getReturnmsg() {
		return result;
	}
	public void setReturnmsg(String returnmsg) {
		this.result = returnmsg;
	}
	public List<FriendItemObj> getFriendlist() {
		return userList;
	}
	public void setFriendlist(List<FriendItemObj> friendlist) {
		this.userList = friendlist;
	}

	/**
	 * Inner (non-static) class, so each instance needs an enclosing FriendListObj.
	 */
	public class FriendItemObj {
		
		private String uid;
		private String rel;
		private String uname;
		

		public String getUid() {
			return uid;
		}
		public void setUid(String id) {
			this.uid = id;
		}

		/**
		 * The Name accessors read and write uname.
		 */
		public String getName() {
			return uname;
		}
		public void setName(String name) {
			this.uname = name;
		}

		public String getRel() {
			return rel;
		}
		public void setRel(String r) {
			this.rel = r;
		}

	}
}
