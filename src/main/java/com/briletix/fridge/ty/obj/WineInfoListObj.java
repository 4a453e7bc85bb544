/*
 * Holds one page of wine articles: an int code, the page count in pages, the current page in page,
 * and the entries, each with a name, nameTx, a picture and an info address.
 */
package com.briletix.fridge.ty.obj;

import java.util.List;

/**
 * 酒资讯分页列表
 */
public class WineInfoListObj {

	private int returncode;
	private int pages;
	private int page;
	private List<WineInfoItemObj> list;

	public int getReturncode() {
		return returncode;
	}

	public int getPages() {
		return pages;
	}

	public int getPage() {
		return page;
	}

	/**
	 * This getter has a different name from the field it returns, which is list.
	 */
	public List<WineInfoItemObj> getWineInfoList() {
		return list;
	}

	public static class WineInfoItemObj {
		private String name;
		private String nameTx;
		private String picurl;
		private String infoUrl;

		public String getName() {
			return name;
		}

		public String getNameTx() {
			return nameTx;
		}

		public String getPicurl() {
			return picurl;
		}

		public String getInfoUrl() {
			return infoUrl;
		}
	}
}
