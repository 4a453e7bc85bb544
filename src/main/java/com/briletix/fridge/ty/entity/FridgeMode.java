/*
 * Pairs an int res with a name, both set by the constructor.
 */
package com.briletix.fridge.ty.entity;

/**
 * 冰箱模式
 *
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
