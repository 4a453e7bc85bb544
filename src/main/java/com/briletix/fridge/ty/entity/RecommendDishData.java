package com.briletix.fridge.ty.entity;

import java.util.List;

/**
 *推荐菜谱数据类
 */
public class RecommendDishData {
	
	/**
	 * 标题
	 */
	public String mTitle;

	/**
	 *菜单项
	 */
	public List<Dish> mDishList;

}
