/*
 * Image entry holding a picture link and the link it leads to.
 */
package com.briletix.fridge.entity;

public class ImageBean {

	public String url;
	public String skipurl;
	
}
