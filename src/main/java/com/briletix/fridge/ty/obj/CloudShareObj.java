/*
 * Plain holder for a user who shares the device: an avatar image URL and a username, with getters
 * and setters.
 */
package com.briletix.fridge.ty.obj;

/**
 * 共享设备的家人：头像与用户名
 */
public class CloudShareObj {
	private String imageUrl;
	private String username;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
