/*
 * Base adapter that keeps the given context and list by reference. Subclasses only bind views; the
 * count and items come from here, and an item's id is its position.
 */
package com.briletix.fridge.ty.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类: 持有 context 和数据 list, 子类只写 getView。
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> list;

	public MyBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	/** 换成新的数据并刷新 */
	public void refreshList(List<T> list) {
		// The list is stored, not copied, and null is allowed; getCount then returns 0.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
