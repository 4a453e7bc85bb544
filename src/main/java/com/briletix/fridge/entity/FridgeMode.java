/*
 * Fridge mode pairing an int resource value with a display name.
 */
package com.briletix.fridge.entity;

/**
 * 描述：
 * 冰箱模式bean
 */
public class FridgeMode {
	
	public int res;
	
	public String name;

	public FridgeMode(int res, String name) {
		super();
		this.res = res;
		this.name = name;
	}
	
	
}
