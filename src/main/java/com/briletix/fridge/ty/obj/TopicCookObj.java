package com.briletix.fridge.ty.obj;

import java.util.List;

/**
 * 主题菜谱（guc/activityDetails）：主题分类、分页菜谱和主题头部。
 */
public class TopicCookObj {

	private int returncode;
	private String returnmsg;
	private List<TaneCookBookObj.CookClsObj> cookClslist;
	private List<TaneCookBookObj.CookBookListObj> listCookbook;
	private String title;
	private String time;
	private String entrymode;
	private String describe;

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

	public List<TaneCookBookObj.CookClsObj> getCookClslist() {
		return cookClslist;
	}

	public void setCookClslist(List<TaneCookBookObj.CookClsObj> cookClslist) {
		this.cookClslist = cookClslist;
	}

	public List<TaneCookBookObj.CookBookListObj> getListCookbook() {
		return listCookbook;
	}

	public void setListCookbook(List<TaneCookBookObj.CookBookListObj> listCookbook) {
		this.listCookbook = listCookbook;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getEntrymode() {
		return entrymode;
	}

	public void setEntrymode(String entrymode) {
		this.entrymode = entrymode;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}
}
