/*
 * Serializable cooking step: one step image link plus its description text, listed inside Dish.
 */
package com.briletix.fridge.entity;

import java.io.Serializable;

public class MakeProcess implements Serializable {

	public String processurl;
	
	public String desc;

	@Override
	public String toString() {
		return "MakeProcess [processurl=" + processurl
				+ ", desc=" + desc + "]";
	}
	
}
