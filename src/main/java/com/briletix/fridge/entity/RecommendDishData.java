/*
 * Group of recommended dishes shown under one title string.
 */
package com.briletix.fridge.entity;

import java.util.List;

/**
* 推荐菜谱数据
 */
public class RecommendDishData {

	public List<Dish> mDishList;
	public String mTitle;
	
}
