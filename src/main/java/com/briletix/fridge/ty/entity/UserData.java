/*
 * User profile with uid, contacts, one nickname per login source, src, password, three source
 * keys, money and points as Strings, and an unread message count. Fields are public; getters exist
 * only for uid and email, and each setter just assigns.
 */
package com.briletix.fridge.ty.entity;

public class UserData {

    public String uid;
    public String email;
    public String mobile;
    public String nickname;
    public String qq_nickname;
    public String wx_nickname;
    public String wb_nickname;
    /**登录方式*/
    public int src;
    public String password;
    public String wechatKey;
    public String qqKey;
    public String weiboKey;
    /**
     * money and points are Strings, so any arithmetic needs parsing first.
     */
    public String money;
    public String points;

    public int unreadnum;//未读消息数

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * No check ties src to which nickname or key is filled.
     */
    public void setSrc(int src) {
        this.src = src;
    }

    public void setUnreadnum(int unreadnum) {
        this.unreadnum = unreadnum;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Each key setter stores the string it is given, and passing null clears the key.
     */
    public void setWechatKey(String wechatKey) {
        this.wechatKey = wechatKey;
    }

    public void setQqKey(String qqKey) {
        this.qqKey = qqKey;
    }

    public void setWeiboKey(String weiboKey) {
        this.weiboKey = weiboKey;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setQq_nickname(String qq_nickname) {
        this.qq_nickname = qq_nickname;
    }

    public void setWx_nickname(String wx_nickname) {
        this.wx_nickname = wx_nickname;
    }

    public void setWb_nickname(String wb_nickname) {
        this.wb_nickname = wb_nickname;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setPoints(String points) {
        this.points = points;
    }


}
