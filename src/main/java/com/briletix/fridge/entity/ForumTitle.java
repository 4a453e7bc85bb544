/*
 * Serializable forum post header with ids, author, title, content, reply count, type, dates, top
 * and hot flags, and its replies as ForumDetail items.
 */
package com.briletix.fridge.entity;

import java.io.Serializable;
import java.util.List;

public class ForumTitle implements Serializable{

	public int cid;
	public int fid;
	/**
	 * 最后回复时间
	 */
	public String replydate;
	/**
	 * 创建人
	 */
	public String author;
	public String title;
	public String content;
	public int replytotal;
	/**
	 * 帖子类型 - 1，话题；2，话题讨论；3，问答；4，分享
	 */
	public int typeid;
	public String createdate;
	public String url;
	public List<ForumDetail> forumDetail;
	
	public int istop;
	public int ishot;

	/**
	 * Hash and equality use only fid, so two posts with the same fid count as one entry in a set
	 * even if title or replies differ; fid 5 hashes to 31*1+5=36.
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
		if (getClass() != obj.getClass())
			return false;
		ForumTitle other = (ForumTitle) obj;
		if (fid != other.fid)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "ForumTitle [title=" + title + " replydate="
				+ replydate + ", createdate=" + createdate + ", cid=" + cid
				+ ", fid=" + fid + ", replytotal=" + replytotal + ", typeid="
				+ typeid + "]";
	}
	
}
