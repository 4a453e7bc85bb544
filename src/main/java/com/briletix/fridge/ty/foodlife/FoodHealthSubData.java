/*
 * Serializable holder for one sub-category entry: main class, sub class and name.
 */
package com.briletix.fridge.ty.foodlife;

import java.io.Serializable;

public class FoodHealthSubData implements Serializable {
	public int mainClass;
	public String subName;
	public int subClass;
	
	public void setSubClass(int sub){
		this.subClass = sub;
	}
	public void setSubName(String name){
		this.subName =name;
	}
	
}
