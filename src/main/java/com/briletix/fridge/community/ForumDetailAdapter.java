/*
 * Adapts a post's reply list into rows showing author photo, name, reply date, an optional image
 * and formatted text. setData keeps the given list by reference. ForumDetailActivity therefore
 * appends to that same list and calls updateData to redraw. Rows are recycled through ViewHolder.
 */
package com.briletix.fridge.community;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.entity.ForumDetail;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class ForumDetailAdapter extends BaseAdapter{
	private List<ForumDetail> list;
	private LayoutInflater inflater;
	private MyApplication app;
	private Resources res;
	private int width;
	
	public ForumDetailAdapter(Context context,List<ForumDetail> list){
		setData(list);
		inflater = LayoutInflater.from(context);
		app = MyApplication.getInstance();
		res = context.getResources();
		// The 16sp text size in pixels, passed to getSpannableString for formatting reply content.
		width = CommonUtil.sp2px(context, 16);
	}
	
	/**
	 * 更新帖子回复数据
	 * @param list
	 */
	public void updateData(List<ForumDetail> list){
		setData(list);
		notifyDataSetChanged();
	}
	
	private void setData(List<ForumDetail> list) {
		// A null list becomes an empty one, so getCount and getView never see null. The activity
		// passes null before the first page has loaded.
		if(list == null) this.list = new ArrayList<ForumDetail>();
		else this.list = list;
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
		// The position doubles as the id, since items carry no stable id.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only for newly inflated rows. Recycled rows reuse the holder
		// stored in the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.community_detail_item, parent, false);
			holder.authorPhoto = (ImageView) convertView.findViewById(R.id.authorPhoto);
			holder.authorName = (TextView) convertView.findViewById(R.id.authorName);
			holder.createDate = (TextView) convertView.findViewById(R.id.createDate);
			holder.forumContent = (TextView) convertView.findViewById(R.id.forumContent);
			holder.forumIcon = (ImageView) convertView.findViewById(R.id.forumIcon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ForumDetail fd = list.get(position);
		holder.authorName.setText(fd.author);
		holder.createDate.setText(fd.replydate);
		// The author photo URL is built from the reply's cid.
		app.imageLoader.displayImage("http://203.0.113.1:8080/fridgeimage/photo/" + fd.cid + ".jpg", 
				holder.authorPhoto, app.nomalOptions);
		// Both branches set visibility because a recycled row may still show the previous reply's
		// image.
		if(fd.url != null && fd.url.length() != 0){
			holder.forumIcon.setVisibility(View.VISIBLE);
			app.imageLoader.displayImage(fd.url, 
					holder.forumIcon, app.nomalOptions);
		} else {
			holder.forumIcon.setVisibility(View.GONE);
		}
		CharSequence spannableString = CommonUtil.getSpannableString(res, width, fd.content);
		// A null spannable becomes empty text, so the previous row's content does not remain.
		holder.forumContent.setText(spannableString == null ? "":spannableString);
		return convertView;
	}
	
	private static class ViewHolder{
		ImageView authorPhoto,forumIcon;
		TextView authorName,createDate,forumContent;
	}
}
