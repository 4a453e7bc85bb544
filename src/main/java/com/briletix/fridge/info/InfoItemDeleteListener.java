/*
 * Contract a page follows so the info screen can enter, commit or cancel its delete mode.
 */
package com.briletix.fridge.info;

public interface InfoItemDeleteListener {
	//通知进入删除状态
	public void noticeDelete();
	//删除
	public void doDelete();
	//取消删除
	public void cancle();
}
