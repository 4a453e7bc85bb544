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

	public void setReturncode(int returncode) {
		this.returncode = returncode;
	}

	public String getReturnmsg() {
		return returnmsg;
	}

	public void setReturnmsg(String returnmsg) {
		this.returnmsg = returnmsg;
	}

	public List<CookBrowserListObj> getCollectList() {
		return collectList;
	}

	public void setCollectList(List<CookBrowserListObj> collectList) {
		this.collectList = collectList;
	}

	/** 横条中的一个菜谱。 */
	public static class CookBrowserListObj {

		private String cookBookId;
		private String cookName;
		private String cookImg;

		public String getCookBookId() {
			return cookBookId;
		}

		public void setCookBookId(String cookBookId) {
			this.cookBookId = cookBookId;
		}

		public String getCookName() {
			return cookName;
		}

		public void setCookName(String cookName) {
			this.cookName = cookName;
		}

		public String getCookImg() {
			return cookImg;
		}

		public void setCookImg(String cookImg) {
			this.cookImg = cookImg;
		}
	}
}
