/*
 * Callback contract with three hooks for a delete flow.
 */
package com.briletix.fridge.ty.info;

public interface InfoItemDeleteListener {

	public void doDelete();
	
	public void noticeDelete();
	
	public void cancle();
}
