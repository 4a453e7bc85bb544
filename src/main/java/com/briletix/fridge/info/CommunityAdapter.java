/*
 * Binds ForumTitle posts to list rows. Each row shows the title, a relative creation time and the
 * reply count, then either the post text or up to four images loaded through the application's
 * image loader. updateCommunity swaps in a list and redraws. getView recycles rows through a
 * ViewHolder kept in each row's tag, so it must reset every visibility it touches on each call.
 */
package com.briletix.fridge.info;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.entity.ForumTitle;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class CommunityAdapter extends BaseAdapter {
	private List<ForumTitle> list;
	private LayoutInflater inflater;
	private Resources res;
	/**
	 * Pixel size of 12sp for this context, passed to getSpannableString along with each post's
	 * content.
	 */
	private int width;
	private MyApplication app;

	public CommunityAdapter(Context context, List<ForumTitle> community) {
		inflater = LayoutInflater.from(context);
		setCommunity(community);
		res = context.getResources();
		width = CommonUtil.sp2px(context, 12);
		app = MyApplication.getInstance();
	}

	/**
	 * Callers also use this after changing the same list object in place, since the adapter holds
	 * that object.
	 */
	public void updateCommunity(List<ForumTitle> community) {
		setCommunity(community);
		notifyDataSetChanged();
	}

	/**
	 * A null list becomes an empty one so getCount and getItem never hit null. A non-null list is
	 * kept by reference, not copied.
	 */
	private void setCommunity(List<ForumTitle> community) {
		if (community == null) {
			this.list = new ArrayList<ForumTitle>();
		} else {
			this.list = community;
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DisplayImageOptions options;
		// Positions 0 through 4, the first five rows, use cacheOptions; every later row uses
		// nomalOptions.
		if (position <= 4) {
			options = app.cacheOptions;
		} else {
			options = app.nomalOptions;
		}
		ViewHolder holder;
		// With no recycled row, the layout is inflated and its child views are looked up once and
		// stored in the tag; recycled rows reuse those lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.info_community_item, parent, false);
			holder.imageLayout = convertView.findViewById(R.id.imageLayout);
			holder.forumImage1 = (ImageView) convertView.findViewById(R.id.forumImage1);
			holder.forumImage2 = (ImageView) convertView.findViewById(R.id.forumImage2);
			holder.forumImage3 = (ImageView) convertView.findViewById(R.id.forumImage3);
			holder.forumImage4 = (ImageView) convertView.findViewById(R.id.forumImage4);
			holder.forumTitle = (TextView) convertView.findViewById(R.id.forumTitle);
			holder.forumContent = (TextView) convertView.findViewById(R.id.forumContent);
			holder.createDate = (TextView) convertView.findViewById(R.id.createDate);
			holder.replyCount = (TextView) convertView.findViewById(R.id.replyCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ForumTitle ft = list.get(position);
		holder.forumTitle.setText(ft.title);
		holder.createDate.setText(CommonUtil.getTimeDiff(ft.createdate));
		holder.replyCount.setText(ft.replytotal + "");
		// Both branches set the visibility of both the text and the image strip, because a
		// recycled row keeps whatever the previous post set.
		if (TextUtils.isEmpty(ft.url)) {
			holder.forumContent.setText(CommonUtil.getSpannableString(res, width, ft.content));
			holder.forumContent.setVisibility(View.VISIBLE);
			holder.imageLayout.setVisibility(View.GONE);
		} else {
			holder.forumContent.setVisibility(View.GONE);
			holder.imageLayout.setVisibility(View.VISIBLE);
			// url is a comma-separated list, and String.split drops trailing empty parts, so
			// "a,b," gives two urls. Each branch shows one image view per url and hides the rest.
			// With four or more urls only the first four load, so "a,b,c,d,e" shows a to d.
			String[] urls = ft.url.split(",");
			if (urls.length == 1) {
				app.imageLoader.displayImage(urls[0], holder.forumImage1, options);
				holder.forumImage1.setVisibility(View.VISIBLE);
				holder.forumImage2.setVisibility(View.GONE);
				holder.forumImage3.setVisibility(View.GONE);
				holder.forumImage4.setVisibility(View.GONE);
			} else if (urls.length == 2) {
				app.imageLoader.displayImage(urls[0], holder.forumImage1, options);
				app.imageLoader.displayImage(urls[1], holder.forumImage2, options);
				holder.forumImage1.setVisibility(View.VISIBLE);
				holder.forumImage2.setVisibility(View.VISIBLE);
				holder.forumImage3.setVisibility(View.GONE);
				holder.forumImage4.setVisibility(View.GONE);
			} else if (urls.length == 3) {
				app.imageLoader.displayImage(urls[0], holder.forumImage1, options);
				app.imageLoader.displayImage(urls[1], holder.forumImage2, options);
				app.imageLoader.displayImage(urls[2], holder.forumImage3, options);
				holder.forumImage1.setVisibility(View.VISIBLE);
				holder.forumImage2.setVisibility(View.VISIBLE);
				holder.forumImage3.setVisibility(View.VISIBLE);
				holder.forumImage4.setVisibility(View.GONE);
			} else if (urls.length >= 4) {
				app.imageLoader.displayImage(urls[0], holder.forumImage1, options);
				app.imageLoader.displayImage(urls[1], holder.forumImage2, options);
				app.imageLoader.displayImage(urls[2], holder.forumImage3, options);
				app.imageLoader.displayImage(urls[3], holder.forumImage4, options);
				holder.forumImage1.setVisibility(View.VISIBLE);
				holder.forumImage2.setVisibility(View.VISIBLE);
				holder.forumImage3.setVisibility(View.VISIBLE);
				holder.forumImage4.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Holds one row's child views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView forumTitle;
		TextView forumContent;
		TextView createDate;
		TextView replyCount;
		View imageLayout;
		ImageView forumImage1;
		ImageView forumImage2;
		ImageView forumImage3;
		ImageView forumImage4;
	}
}
