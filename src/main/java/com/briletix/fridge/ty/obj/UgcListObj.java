/*
 * Holds a list of user-uploaded recipes. Each item has an id, a name, a picture address, material,
 * collect and browse strings, an int state and a flag. Every field is read-only except flag, which
 * has a setter and is false until set.
 */
package com.briletix.fridge.ty.obj;

import java.util.List;

/**
 * 菜谱列表(用户上传的菜谱)
 */
public class UgcListObj {

	private List<UgcItemObj> cookbooklist;

	public List<UgcItemObj> getCookbooklist() {
		return cookbooklist;
	}

	/** 一个菜谱; flag 为界面上的正常/删除状态 */
	public static class UgcItemObj {
		private String id;
		private String name;
		private String picurl;
		private String material;
		private String collect;
		private String browse;
		private int state;
		private boolean flag;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getPicurl() {
			return picurl;
		}

		public String getMaterial() {
			return material;
		}

		public String getCollect() {
			return collect;
		}

		public String getBrowse() {
			return browse;
		}

		public int getState() {
			return state;
		}

		public boolean isFlag() {
			return flag;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}
	}
}
