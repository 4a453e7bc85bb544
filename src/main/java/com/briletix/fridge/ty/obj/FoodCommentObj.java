/*
 * Holds a post's detail response: the return code and message as strings, plus one FoodCommentCook
 * with the author, place, time, name, pictures, story, label, likers and comments. The top level
 * and FoodCommentCook have getters only. FoodCommentListObj and FoodCommentHead also have setters,
 * so single entries can be built or edited in code. FoodCommentListObj is also the comment type of
 * UnfireItemObj.UnfireInfo.
 */
package com.briletix.fridge.ty.obj;

import java.util.List;

/**
 * 作品详情: 作品信息、点赞头像和评论
 */
public class FoodCommentObj {

	/**
	 * This code is a string, unlike the int codes of several other response holders, so compare it
	 * as text.
	 */
	private String returncode;
	private String returnmsg;
	private FoodCommentCook cookbook;

	public String getReturncode() {
		return returncode;
	}

	public String getReturnmsg() {
		return returnmsg;
	}

	public FoodCommentCook getCookbook() {
		return cookbook;
	}

	public static class FoodCommentCook {
		private String id;
		private String uid;
		private String uname;
		private String headurl;
		private String address;
		private String publishtime;
		private String name;
		/** 多张图片以 ';' 分隔 */
		private String picurl;
		private String story;
		private String label;
		/**
		 * Users who liked the post, each with an id, a name and an avatar address.
		 */
		private List<FoodCommentHead> thumbup;
		/**
		 * Comments on the post, each with its time, its text, and the writer's id, name and avatar
		 * address.
		 */
		private List<FoodCommentListObj> comment;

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

		public String getAddress() {
			return address;
		}

		public String getPublishtime() {
			return publishtime;
		}

		public String getName() {
			return name;
		}

		public String getPicurl() {
			return picurl;
		}

		public String getStory() {
			return story;
		}

		public String getLabel() {
			return label;
		}

		public List<FoodCommentHead> getThumbup() {
			return thumbup;
		}

		public List<FoodCommentListObj> getComment() {
			return comment;
		}
	}

	/** 一条评论 */
	public static class FoodCommentListObj {
		private String commenttime;
		private String content;
		private String headurl;
		private String uid;
		private String uname;

		public String getCommenttime() {
			return commenttime;
		}

		public void setCommenttime(String commenttime) {
			this.commenttime = commenttime;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getHeadurl() {
			return headurl;
		}

		public void setHeadurl(String headurl) {
			this.headurl = headurl;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getUname() {
			return uname;
		}

		public void setUname(String uname) {
			this.uname = uname;
		}
	}

	/** 点赞用户的头像 */
	public static class FoodCommentHead {
		private String uid;
		private String uname;
		private String headurl;

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getUname() {
			return uname;
		}

		public void setUname(String uname) {
			this.uname = uname;
		}

		public String getHeadurl() {
			return headurl;
		}

		public void setHeadurl(String headurl) {
			this.headurl = headurl;
		}
	}
}
