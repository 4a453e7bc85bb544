/*
 * Holds a paged response: a return code and message, page counters, and a list of items. Each item
 * carries a name, description, picture URL, two video URLs, and a position and play flag changed
 * only through their setters.
 */
package com.briletix.fridge.ty.obj;

import java.util.List;

public class BeautyListObj {

	private int returncode;
	private String returnmsg;
	private int pages;
	private int page;
	/**
	 * Reached through getBeautylist and setBeautylist, not accessors named after the field.
	 */
	private List<BeautyItemObj> wineList;
	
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
	public List<BeautyItemObj> getBeautylist() {
		return wineList;
	}
	public void setBeautylist(List<BeautyItemObj> beautylist) {
		this.wineList = beautylist;
	}
	
	/**
	 * Inner (non-static) class, so each instance needs an enclosing BeautyListObj.
	 */
	public class BeautyItemObj {
		
		private String id;
		private String name;
		private String desc;
		private String picUrl;
		private String videoUrl1;
		private String videoUrl2;
		private int currentPostion;
		
		/**
		 * Starts false and changes only through setStatus.
		 */
		private boolean isPlay = false;


		public int getCurrentPostion() {
			return currentPostion;
		}
		public void setCurrentPostion(int currentPostion) {
			this.currentPostion = currentPostion;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		/**
		 * The NameTx accessors read and write desc.
		 */
		public String getNameTx() {
			return desc;
		}
		public void setNameTx(String name_tx) {
			this.desc = name_tx;
		}
		public String getPicurl() {
			return picUrl;
		}
		public void setPicurl(String picurl) {
			this.picUrl = picurl;
		}
		public String getVideourl1() {
			return videoUrl1;
		}
		public void setVideourl1(String url) {
			this.videoUrl1 = url;
		}
		public String getVideourl2() {
			return videoUrl2;
		}
		public void setVideourl2(String url) {
			this.videoUrl2 = url;
		}
		public void setStatus(boolean play){
			isPlay = play;
		}
		public boolean getStatus(){
			return isPlay;
		}
	}
}
