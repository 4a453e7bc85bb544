/*
 * App version record with id, version text, publish date, must-update flag, description and link.
 */
package com.briletix.fridge.entity;

public class Version {

	public int  versionid;

	/**
	 * 版本号
	 */
	public String version;
	public int pid;
	public String publishdate;
	public int ismust;
	public String description;
	public String url;
	
}
