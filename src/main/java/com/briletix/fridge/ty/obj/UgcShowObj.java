/*
 * Holds one recipe's detail response: a string return code, a message and one UgcDetailObj.
 * UgcDetailObj is read-only and lists MaterialInfo entries, each a food name and a dosage, and
 * StepInfo entries, each a step label, a description and a picture address. Those two element
 * types have setters for every field, so entries can be built or edited in code. StepInfo also
 * carries a boolean status.
 */
package com.briletix.fridge.ty.obj;

import java.util.List;

/**
 * 菜谱（UGC）详情（guc/details）。
 */
public class UgcShowObj {

	/**
	 * This code is a string, unlike the int codes of PersonCookBookObj and others, so compare it
	 * as text.
	 */
	private String returncode;
	private String returnmsg;
	private UgcDetailObj cookbook;

	public String getReturncode() {
		return returncode;
	}

	public String getReturnmsg() {
		return returnmsg;
	}

	public UgcDetailObj getCookbook() {
		return cookbook;
	}

	/** 菜谱内容：作者、成品图、简介、小贴士、用料和步骤。 */
	public static class UgcDetailObj {

		private String id;
		private String uid;
		private String uname;
		private String headurl;
		private String name;
		private String picurl;
		private String intro;
		private String tips;
		private String collect;
		/**
		 * Ingredients in list order, each with its own dosage string.
		 */
		private List<MaterialInfo> material;
		private List<StepInfo> steps;

		public String getId() {
			return id;
		}

		public String getUid() {
			return uid;
		}

		public String getUname() {
			return uname;
		}

		public String getHeadurl() {
			return headurl;
		}

		public String getName() {
			return name;
		}

		public String getPicurl() {
			return picurl;
		}

		public String getIntro() {
			return intro;
		}

		public String getTips() {
			return tips;
		}

		public String getCollect() {
			return collect;
		}

		public List<MaterialInfo> getMaterial() {
			return material;
		}

		public List<StepInfo> getSteps() {
			return steps;
		}
	}

	/** 一种用料及用量。 */
	public static class MaterialInfo {

		private String foodname;
		private String dosage;

		public String getFoodname() {
			return foodname;
		}

		public void setFoodname(String foodname) {
			this.foodname = foodname;
		}

		public String getDosage() {
			return dosage;
		}

		public void setDosage(String dosage) {
			this.dosage = dosage;
		}
	}

	/** 一个步骤：序号、说明、图片；status 为删除模式。 */
	public static class StepInfo {

		private String step;
		private String describes;
		private String picurl;
		private boolean status;

		public String getStep() {
			return step;
		}

		public void setStep(String step) {
			this.step = step;
		}

		public String getDescribes() {
			return describes;
		}

		public void setDescribes(String describes) {
			this.describes = describes;
		}

		public String getPicurl() {
			return picurl;
		}

		public void setPicurl(String picurl) {
			this.picurl = picurl;
		}

		public boolean isStatus() {
			return status;
		}

		public void setStatus(boolean status) {
			this.status = status;
		}
	}
}
