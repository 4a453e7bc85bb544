/*
 * Wraps one UnfireInfo holding a video address, a name, a description, a count string, a picture
 * address and comments. The comments reuse FoodCommentObj.FoodCommentListObj, so both screens
 * share one comment shape.
 */
package com.briletix.fridge.ty.obj;

import java.util.List;

/**
 * 无火烹饪详情: 视频、介绍和评论
 */
public class UnfireItemObj {

	private UnfireInfo unfire;

	public UnfireInfo getUnfire() {
		return unfire;
	}

	public static class UnfireInfo {
		private String videourl;
		private String name;
		private String description;
		private String count;
		private String picurl;
		private List<FoodCommentObj.FoodCommentListObj> commentlist;

		public String getVideourl() {
			return videourl;
		}

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		public String getCount() {
			return count;
		}

		public String getPicurl() {
			return picurl;
		}

		public List<FoodCommentObj.FoodCommentListObj> getCommentlist() {
			return commentlist;
		}
	}
}
