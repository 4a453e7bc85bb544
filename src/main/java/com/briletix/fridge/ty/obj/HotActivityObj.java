/*
 * Holds the list of hot activities. Each entry gives a picture address, an outer title, a string
 * type that picks the kind of activity, a class id and name, and a page address, all through
 * getters only.
 */
package com.briletix.fridge.ty.obj;

import java.util.List;

/**
 * 热门活动列表
 */
public class HotActivityObj {

	private List<HotActivityListObj> activitylist;

	public List<HotActivityListObj> getActivitylist() {
		return activitylist;
	}

	/** 一个活动: type "1" 菜谱专题, "2" 晒一晒专题, "3" 网页 */
	public static class HotActivityListObj {
		private String picurl;
		private String outTitle;
		private String type;
		private String clsid;
		private String clsname;
		private String activityurl;

		public String getPicurl() {
			return picurl;
		}

		public String getOutTitle() {
			return outTitle;
		}

		public String getType() {
			return type;
		}

		public String getClsid() {
			return clsid;
		}

		public String getClsname() {
			return clsname;
		}

		public String getActivityurl() {
			return activityurl;
		}
	}
}
