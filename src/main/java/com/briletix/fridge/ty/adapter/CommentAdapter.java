/*
 * Renders each comment as a row with an avatar, user name, comment text and comment time, reusing
 * rows through a view holder. The avatar is loaded with Universal Image Loader. Tapping it opens
 * PersonInfoActivity for the comment's author.
 */
package com.briletix.fridge.ty.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.info.PersonInfoActivity;
import com.briletix.fridge.ty.obj.CommentObj;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentAdapter extends MyBaseAdapter<CommentObj.CommentItemObj>{

	public CommentAdapter(Context context, List<CommentObj.CommentItemObj> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CommentObj.CommentItemObj obj = list.get(position);
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.food_comment_adapter, parent, false);
			holder.mHeadIcon = (CircleImageView) convertView.findViewById(R.id.food_comment_icon);
			holder.mUserName = (TextView) convertView.findViewById(R.id.food_user_name);
			holder.mUserDes = (TextView) convertView.findViewById(R.id.food_user_des);
			holder.mUserTime = (TextView) convertView.findViewById(R.id.food_user_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The usericon drawable is shown while the avatar loads, when the URL is empty, and when
		// loading fails, so a row never keeps a stale image.
		ImageLoader.getInstance().displayImage(obj.getHeadurl(), holder.mHeadIcon, Constant.builder
				.showImageForEmptyUri(R.drawable.usericon)
				.showImageOnLoading(R.drawable.usericon)
				.showImageOnFail(R.drawable.usericon)
				.build());
		holder.mUserName.setText(obj.getUname());
		holder.mUserDes.setText(obj.getContent());
		holder.mUserTime.setText(obj.getCommenttime());
		// The listener is set again on every bind because recycled rows would otherwise open the
		// profile of whichever comment the view first showed.
		holder.mHeadIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonInfoActivity.class);
				// PersonInfoActivity receives the author through the "user_id" and "user_name"
				// extras.
				intent.putExtra("user_id", obj.getUid());
				intent.putExtra("user_name", obj.getUname());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	private static class ViewHolder{
		public CircleImageView mHeadIcon;
		public TextView mUserName;
		public TextView mUserDes;
		public TextView mUserTime;
	}

}
