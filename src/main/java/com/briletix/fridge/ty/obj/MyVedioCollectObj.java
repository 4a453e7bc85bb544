/*
 * Holds a page of collected video recipes: obj1 lists Dish entries, and obj2 carries paging
 * information, of which only the current page number is kept.
 */
package com.briletix.fridge.ty.obj;

import com.briletix.fridge.ty.entity.Dish;

import java.util.List;

/**
 * 我收藏的视频菜谱（favoritesAction!getFavoritesList）：obj1 为菜谱，obj2 为分页信息。
 */
public class MyVedioCollectObj {

	private List<Dish> obj1;
	private PageObj obj2;

	public List<Dish> getObj1() {
		return obj1;
	}

	public PageObj getObj2() {
		return obj2;
	}

	/** 分页信息。 */
	public static class PageObj {

		private int currentPage;

		public int getCurrentPage() {
			return currentPage;
		}
	}
}
