/*
 * Holds a list of items, each with only an id, a name and a picture address, read through getters.
 */
package com.briletix.fridge.ty.obj;

import java.util.List;

/**
 * 无火烹饪列表
 */
public class UnfireListObj {

	private List<UnfireListItemObj> unfirelist;

	public List<UnfireListItemObj> getUnfirelist() {
		return unfirelist;
	}

	public static class UnfireListItemObj {
		private String id;
		private String name;
		private String picurl;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getPicurl() {
			return picurl;
		}
	}
}
