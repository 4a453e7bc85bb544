package com.briletix.fridge.entity;

/**
 * Has no equals or hashCode, so two identical steps are still different objects.
 */
public class MakeProcess {

	public String processurl;
	
	public String desc;

	@Override
	public String toString() {
		return "MakeProcess [processurl=" + processurl
				+ ", desc=" + desc + "]";
	}
	
}
