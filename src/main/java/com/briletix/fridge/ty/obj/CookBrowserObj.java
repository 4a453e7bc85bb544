/*
 * Response holder for the strip of other recipes: an int return code, a message and a list of
 * entries, each with a recipe id, name and image address. It has getters only, so callers can read
 * it but cannot change it.
 */
package com.briletix.fridge.ty.obj;

import java.util.List;

/**
 * 菜谱详情下方“其他菜谱”横条（guc/collectImg）。
 */
public class CookBrowserObj {

	private int returncode;
	private String returnmsg;
	private List<CookBrowserListObj> collectList;

	public int getReturncode() {
		return returncode;
	}

	public String getReturnmsg() {
		return returnmsg;
	}

	public List<CookBrowserListObj> getCollectList() {
		return collectList;
	}

	/** 横条中的一个菜谱。 */
	public static class CookBrowserListObj {

		private String cookBookId;
		private String cookName;
		private String cookImg;

		public String getCookBookId() {
			return cookBookId;
		}

		public String getCookName() {
			return cookName;
		}

		public String getCookImg() {
			return cookImg;
		}
	}
}
