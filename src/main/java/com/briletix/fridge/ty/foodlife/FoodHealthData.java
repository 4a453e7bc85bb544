/*
 * Holds one main food-effect category: its id, its name and its list of sub-entries, each settable
 * through a setter.
 */
package com.briletix.fridge.ty.foodlife;

import java.util.List;

/**
 * 食材功效
 */
public class FoodHealthData {

	public int mainClass;
	public String mainName;
	public List<FoodHealthSubData> classList;
	
	public void setMainClass(int mainClass) {
		this.mainClass = mainClass;
	}
	
	public void setMainName(String mainName) {
		this.mainName = mainName;
	}
	
	public void setClassList(List<FoodHealthSubData> classList) {
		this.classList = classList;
	}
	
}
