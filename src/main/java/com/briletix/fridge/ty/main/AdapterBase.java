/*
 * Base for list adapters that keep their rows in mList. addToList replaces the rows with a copy of
 * the given list, appendToList adds to the end, and both notify the view. Subclasses supply only
 * getExView, which getView forwards to.
 */
package com.briletix.fridge.ty.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：addToList 换掉全部数据，appendToList 追加在后面
 */
public abstract class AdapterBase<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mList = new ArrayList<T>();

	public AdapterBase(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void addToList(List<T> list) {
		// A fresh list is built, so later changes to the caller's list do not reach the adapter. A
		// null list leaves it empty.
		mList = new ArrayList<T>();
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void appendToList(List<T> list) {
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they do not stay stable across reloads.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getExView(position, convertView, parent);
	}

	protected abstract View getExView(int position, View convertView, ViewGroup parent);
}
