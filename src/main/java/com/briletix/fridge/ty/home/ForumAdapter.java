/*
 * List adapter for hot forum posts, built on MyBaseAdapter. Each row shows the post title and
 * reply count in the hot_card_item layout. updateForum hands a new list to the base class's
 * refreshList.
 */
package com.briletix.fridge.ty.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.MyBaseAdapter;
import com.briletix.fridge.ty.entity.ForumTitle;

import java.util.List;

/**
 * 热门论坛帖子列表: 标题和回复数
 */
public class ForumAdapter extends MyBaseAdapter<ForumTitle> {

	public ForumAdapter(Context context, List<ForumTitle> list) {
		super(context, list);
	}

	public void updateForum(List<ForumTitle> list) {
		refreshList(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hot_card_item, parent, false);
		}
		ForumTitle data = getItem(position);
		((TextView) convertView.findViewById(R.id.hot_title)).setText(data.title);
		((TextView) convertView.findViewById(R.id.hot_replies)).setText(String.valueOf(data.replytotal));
		return convertView;
	}
}
