/*
 * Holds a topic's recipe page: an int code and a message, the topic's classes and the page of
 * recipes, plus the header's title, time, entry mode and description as strings. Both lists use
 * element types from TaneCookBookObj. It has getters only.
 */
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

	public String getReturnmsg() {
		return returnmsg;
	}

	public List<TaneCookBookObj.CookClsObj> getCookClslist() {
		return cookClslist;
	}

	public List<TaneCookBookObj.CookBookListObj> getListCookbook() {
		return listCookbook;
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
}
