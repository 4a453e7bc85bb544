/*
 * One cooking step, an image link plus desc text, listed in Dish.makeStubs; toString prints both.
 */
package com.briletix.fridge.ty.entity;

import java.io.Serializable;

/**
 * 做法流程
 *
 */
public class MakeProcess implements Serializable {

	public String processurl;
	public String desc;
	@Override
	public String toString() {
		return "MakeProcess [processurl=" + processurl + ", desc=" + desc + "]";
	}
	
}
