/*
 * Serializable forum reply record with its ids, content text, author, link and reply date.
 */
package com.briletix.fridge.entity;

import java.io.Serializable;

public class ForumDetail implements Serializable{

	public int cid;
	public int forumid;
	public String content;
	
	/**
	 * 回复人
	 */
	public String author;
	public String url;
	public int replyid;
	public String replydate;
	
}
