/*
 * Holds one message with its type, title, content, read flag kept as an int, timestamp, URL and
 * two forum fields. The no-arg constructor leaves Java defaults; the other constructor fills all
 * eight fields in parameter order.
 */
package com.briletix.fridge.ty.entity;

/**
 * 消息
 */
public class MessageBean {

    public int type;
    public String title;
    public String content;
    public int isRead;
    public long time;
    public String url;
    public String forumid;
    public int forumtype;

    public MessageBean() {
    }

    public MessageBean(int type, String title, String content, int isRead, long time, String url,
            String forumid, int forumtype) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.isRead = isRead;
        this.time = time;
        this.url = url;
        this.forumid = forumid;
        this.forumtype = forumtype;
    }
}
