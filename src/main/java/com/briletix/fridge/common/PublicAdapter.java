/*
 * Abstract adapter that adds select-all, selection retrieval and data refresh hooks on top of
 * BaseAdapter for subclasses to fill in.
 */
package com.briletix.fridge.common;

import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;

public abstract class PublicAdapter extends BaseAdapter{

	/**
	 * 点击全选事件
	 */
	public abstract void onSelectAll(boolean isSalect);
	
	/**
	 * 获得选中的数据
	 */
	public abstract List<HashMap<Integer, Boolean>> getChoseList();
	
	/**
	 * 更新数据
	 */
	public abstract void updateData();
	
}
