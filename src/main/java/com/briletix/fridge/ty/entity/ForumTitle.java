/*
 * Forum thread summary with counts, flags, author and content plus its ForumDetail replies;
 * equality and hashing use fid alone.
 */
package com.briletix.fridge.ty.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 论坛帖子列表
 *
 */
public class ForumTitle implements Serializable {

	public String title;
	public String replydate;
	public String createdate;
	public int fid;
	public int replytotal;
	
	public int typeid;
	public int ishot;
	public String url;
	public int istop;
	public int cid;
	public String content;
	public String author;
	
	public List<ForumDetail> forumDetail;
	
	/**
	 * Hash is 31 + fid, e.g. fid 4 gives 35.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + fid;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so a subclass never equals a ForumTitle.
		if (getClass() != obj.getClass())
			return false;
		ForumTitle other = (ForumTitle) obj;
		if (fid != other.fid)
			return false;
		return true;
	}

	/**
	 * Prints title, dates, cid, fid, replytotal and typeid only; author, content and replies are
	 * left out.
	 */
	@Override
	public String toString() {
		return "ForumTitle [title=" + title + " replydate=" + replydate
				+ ", createdate=" + createdate + ", cid=" + cid + ", fid=" + fid
				+ ", replytotal=" + replytotal + ", typeid=" + typeid + "]";
	}
	

}
