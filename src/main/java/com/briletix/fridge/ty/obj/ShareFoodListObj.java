/*
 * Holds a share-food response: an error code and result text, several display strings and an
 * image, and a list of food items. Each item has a name, picture URL, two descriptions, a record
 * id and a selection flag. Three fields have two accessor pairs each: errorCode via ErrorCode and
 * Returncode, result via Result and Returnmsg, and returnlist via Returnlist and ShareFoodlist. A
 * write through either pair is seen through the other.
 */
package com.briletix.fridge.ty.obj;

import java.util.List;

public class ShareFoodListObj {

	private int errorCode;
	private String result;
	private String title;
	private String wishcontent;
	private String desctitle1;
	private String desctitle2;
	private String wishtitle;
	private String image;
	private List<ShareFoodItemObj> returnlist;
	public List<ShareFoodItemObj> getReturnlist() {
		return returnlist;
	}
	public void setReturnlist(List<ShareFoodItemObj> returnlist) {
		this.returnlist = returnlist;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getWishcontent() {
		return wishcontent;
	}
	public void setWishcontent(String wishcontent) {
		this.wishcontent = wishcontent;
	}
	public String getDesctitle2() {
		return desctitle2;
	}
	public void setDesctitle2(String desctitle2) {
		this.desctitle2 = desctitle2;
	}
	public String getDesctitle1() {
		return desctitle1;
	}
	public void setDesctitle1(String desctitle1) {
		this.desctitle1 = desctitle1;
	}
	public String getWishtitle() {
		return wishtitle;
	}
	public void setWishtitle(String wishtitle) {
		this.wishtitle = wishtitle;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	/**
	 * Same field as getErrorCode and setErrorCode above, under the name the other list holders
	 * use.
	 */
	public int getReturncode() {
		return errorCode;
	}
	public void setReturncode(int returncode) {
		this.errorCode = returncode;
	}
	public String getReturnmsg() {
		return result;
	}
	public void setReturnmsg(String returnmsg) {
		this.result = returnmsg;
	}
	/**
	 * Same list as getReturnlist and setReturnlist.
	 */
	public List<ShareFoodItemObj> getShareFoodlist() {
		return returnlist;
	}
	public void setShareFoodlist(List<ShareFoodItemObj> foodlist) {
		this.returnlist = foodlist;
	}
	/**
	 * Inner (non-static) class, so each instance needs an enclosing ShareFoodListObj.
	 */
	public class ShareFoodItemObj {
		
		private String foodname;
		private String picurl;
		private String desc1;
		private String desc2;
		private int recordid;
		
		/**
		 * Starts false and changes only through setSelect.
		 */
		private boolean isSelect = false;
		
		public boolean getIsSelect() {
			return isSelect;
		}
		public void setSelect(boolean select) {
			isSelect = select;
		}
		public int getRecordid() {
			return recordid;
		}
		public void setRecordid(int id) {
			this.recordid = id;
		}
		/**
		 * The Name and Url accessors read and write foodname and picurl.
		 */
		public String getName() {
			return foodname;
		}
		public void setName(String name) {
			this.foodname = name;
		}
		public String getUrl() {
			return picurl;
		}
		public void setUrl(String url) {
			this.picurl = url;
		}
		public String getDesc1() {
			return desc1;
		}
		public void setDesc1(String desc1) {
			this.desc1 = desc1;
		}
		public String getDesc2() {
			return desc2;
		}
		public void setDesc2(String desc2) {
			this.desc2 = desc2;
		}
	}
}
