/*
 * One reply to a forum thread: reply, forum and cid ids, url, author, content and reply date.
 */
package com.briletix.fridge.ty.entity;

import java.io.Serializable;

/**
 * 论坛帖子详情
 *
 */
public class ForumDetail implements Serializable{

	public int replyid;
	public int forumid;
	public int cid;
	public String url;
	public String author;
	public String content;
	public String replydate;

}
