/*
 * Renders food comments the same way as the general comment list: an avatar loaded through
 * Universal Image Loader, name, text and time, reusing rows through a view holder. Tapping the
 * avatar opens PersonInfoActivity for that commenter.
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
import com.briletix.fridge.ty.obj.FoodCommentObj;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FoodCommentAdapter extends MyBaseAdapter<FoodCommentObj.FoodCommentListObj>{

	public FoodCommentAdapter(Context context,
			List<FoodCommentObj.FoodCommentListObj> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FoodCommentObj.FoodCommentListObj obj = list.get(position);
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
		// The usericon drawable stands in while loading, for an empty URL and on failure, which
		// also clears any avatar left from a recycled row.
		ImageLoader.getInstance().displayImage(obj.getHeadurl(), holder.mHeadIcon, Constant.builder
				.showImageForEmptyUri(R.drawable.usericon)
				.showImageOnLoading(R.drawable.usericon)
				.showImageOnFail(R.drawable.usericon)
				.build());
		holder.mUserName.setText(obj.getUname());
		holder.mUserDes.setText(obj.getContent());
		holder.mUserTime.setText(obj.getCommenttime());
		// The listener is rebound per bind so it captures this row's obj, not the one the recycled
		// view last displayed.
		holder.mHeadIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Setting the class after construction targets the same activity as the
				// two-argument Intent constructor.
				intent.setClass(context, PersonInfoActivity.class);
				// The profile screen reads "user_id" and "user_name".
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
