/*
 * Holds the user's collected recipes: an int return code, a message and the collected entries.
 * Each entry carries a read-only id, name and image, plus two boolean flags with setters, mode and
 * choose, that callers toggle. Both flags are false unless set.
 */
package com.briletix.fridge.ty.obj;

import java.util.List;

/**
 * 我收藏的菜谱（guc/myCollect）。
 */
public class MyUgcCollectObj {

	private int returncode;
	private String returnmsg;
	private List<MyUgcCollectListObj> myCollect;

	public int getReturncode() {
		return returncode;
	}

	public String getReturnmsg() {
		return returnmsg;
	}

	public List<MyUgcCollectListObj> getMyCollect() {
		return myCollect;
	}

	/** 一个收藏的菜谱；mode 为删除模式，choose 为选中。 */
	public static class MyUgcCollectListObj {

		private String cookbookId;
		private String cookName;
		private String cookImg;
		private boolean mode;
		private boolean choose;

		public String getCookbookId() {
			return cookbookId;
		}

		public String getCookName() {
			return cookName;
		}

		public String getCookImg() {
			return cookImg;
		}

		public boolean isMode() {
			return mode;
		}

		public void setMode(boolean mode) {
			this.mode = mode;
		}

		public boolean isChoose() {
			return choose;
		}

		public void setChoose(boolean choose) {
			this.choose = choose;
		}
	}
}
