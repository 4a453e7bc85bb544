/*
 * Binds food show posts into list rows. Each row holds the poster's avatar, a horizontal strip of
 * dish photos, name, location, time, dish name, story and the praise and comment counts. Taps are
 * not handled here. They are forwarded by row position to whichever host activity the context is:
 * comment and whole-row taps go to publishComment, and praise taps go to praiseAction. The avatar
 * opens PersonInfoActivity directly. Views are found once per inflated row and kept in a
 * ViewHolder tag.
 */
package com.briletix.fridge.ty.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.foodshow.FoodItemShowActivity;
import com.briletix.fridge.ty.foodshow.FoodNewShowActivity;
import com.briletix.fridge.ty.foodshow.FoodshowTopicActivity;
import com.briletix.fridge.ty.foodshow.MyFoodShowListActivity;
import com.briletix.fridge.ty.info.PersonInfoActivity;
import com.briletix.fridge.ty.obj.FoodItemShowObj;
import com.briletix.fridge.ty.view.CircleImageView;
import com.briletix.fridge.ty.view.HorizontalListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.Arrays;
import java.util.List;

public class FoodItemShowAdapter extends MyBaseAdapter<FoodItemShowObj.FoodItemObj>{

	public FoodItemShowAdapter(Context context, List<FoodItemShowObj.FoodItemObj> list) {
		super(context, list);
	}
	
	/**
	 * Avatar options cache in memory and on disk and keep the old bitmap in the view while a new
	 * one loads. They scale to the exact view size and decode as RGB_565, 2 bytes per pixel
	 * instead of 4 for ARGB_8888. Results are posted through a main-looper handler. Both
	 * processors return the bitmap unchanged.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheOnDisk(true)
			.cacheInMemory(true)
			.resetViewBeforeLoading(false)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.preProcessor(new BitmapProcessor() {
				@Override
				public Bitmap process(Bitmap bitmap) {
					return bitmap;
				}
			})
			.postProcessor(new BitmapProcessor() {
				@Override
				public Bitmap process(Bitmap bitmap) {
					return bitmap;
				}
			})
			.extraForDownloader(null)
			.considerExifParams(false)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.decodingOptions(new BitmapFactory.Options())
			.displayer(new SimpleBitmapDisplayer())
			.handler(new Handler(Looper.getMainLooper()))
			.build();
	
	private boolean isShown;
	
	public boolean isShown() {
		return isShown;
	}

	public void setShown(boolean isShown) {
		this.isShown = isShown;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final copy of the position for the click listeners created below.
		final int temPos = position;
		final FoodItemShowObj.FoodItemObj obj = getItem(position);
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.food_itemshow_adapter, parent, false);
			holder.userIcon = (CircleImageView) convertView.findViewById(R.id.food_item_user_icon);
			holder.userName = (TextView) convertView.findViewById(R.id.food_item_user_name);
			holder.userLocation = (TextView) convertView.findViewById(R.id.food_item_location);
			holder.userTime = (TextView) convertView.findViewById(R.id.food_item_time);
			holder.foodPic = (HorizontalListView) convertView.findViewById(R.id.piclist);
			holder.foodName = (TextView) convertView.findViewById(R.id.food_item_cook_name);
			holder.foodDes = (TextView) convertView.findViewById(R.id.food_item_cook_des);
			holder.commentIcon = (ImageView) convertView.findViewById(R.id.food_item_comment_icon);
			holder.commentNum = (TextView) convertView.findViewById(R.id.food_item_comment_num);
			holder.praiseIcon = (ImageView) convertView.findViewById(R.id.food_item_praise_icon);
			holder.praiseNum = (TextView) convertView.findViewById(R.id.food_item_praise_num);
			holder.mLayout = (LinearLayout) convertView.findViewById(R.id.layout);
			holder.mCommentLayout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Wrapping the icon in ImageViewAware lets the loader tie the request to this view, so a
		// newer request on a recycled row supersedes the earlier one.
		final ImageViewAware aware = new ImageViewAware(holder.userIcon);
		ImageLoader.getInstance().displayImage(obj.getHeadurl(), aware, options);
		// Photo URLs arrive as one ";"-separated string, for example "a.jpg;b.jpg" gives two
		// entries and "a.jpg" gives one. getPicurl() must be non-null here.
		String[] strurl = obj.getPicurl().split(";");
		// A fresh adapter is built on every bind but only installed the first time. Later binds on
		// a recycled row pass the new URL list to the existing adapter's refreshList instead.
		FoodShowPicAdapter adapter = new FoodShowPicAdapter(context, Arrays.asList(strurl));
		if(holder.foodPic.getAdapter() == null){
			holder.foodPic.setAdapter(adapter);
		}else{
			((FoodShowPicAdapter)holder.foodPic.getAdapter()).refreshList(Arrays.asList(strurl));
		}
		holder.userName.setText(obj.getUname());
		holder.userLocation.setText(obj.getAddress());
		holder.userTime.setText(obj.getPublishtime());
		holder.foodName.setText(obj.getName());
		holder.foodDes.setText(obj.getStory());
		// A count of exactly "0" is replaced by the praise label text. Any other value, such as
		// "12", is shown as is.
		if("0".equals(obj.getDzcount())){
			holder.praiseNum.setText("点赞");
		}else{
			holder.praiseNum.setText(obj.getDzcount());
		}
		// Same rule for comments: "0" shows the comment label, other values show the count.
		if("0".equals(obj.getPlcount())){
			holder.commentNum.setText("评论");
		}else{
			holder.commentNum.setText(obj.getPlcount());
		}
		// Each host check is a separate if, so every matching host type gets the call. A context
		// of none of these types ignores the tap.
		holder.mCommentLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(context instanceof FoodItemShowActivity){
					((FoodItemShowActivity)context).publishComment(temPos);
				}
				if(context instanceof FoodshowTopicActivity){
					((FoodshowTopicActivity)context).publishComment(temPos);
				}
				if(context instanceof FoodNewShowActivity){
					((FoodNewShowActivity)context).publishComment(temPos);
				}
			}
		});
		// Tapping anywhere on the row triggers the same comment action as the comment area.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(context instanceof FoodItemShowActivity){
					((FoodItemShowActivity)context).publishComment(temPos);
				}
				if(context instanceof FoodshowTopicActivity){
					((FoodshowTopicActivity)context).publishComment(temPos);
				}
				if(context instanceof FoodNewShowActivity){
					((FoodNewShowActivity)context).publishComment(temPos);
				}
			}
		});
		// The avatar opens the poster's profile, passing "user_id" and "user_name".
		holder.userIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonInfoActivity.class);
				intent.putExtra("user_id", obj.getUid());
				intent.putExtra("user_name", obj.getUname());
				context.startActivity(intent);
			}
		});
		// mLayout is the praise target. Unlike the comment actions, praise is also forwarded to
		// MyFoodShowListActivity.
		holder.mLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(context instanceof FoodItemShowActivity){
					((FoodItemShowActivity)context).praiseAction(temPos);
				}
				if(context instanceof FoodshowTopicActivity){
					((FoodshowTopicActivity)context).praiseAction(temPos);
				}
				if(context instanceof MyFoodShowListActivity){
					((MyFoodShowListActivity)context).praiseAction(temPos);
				}
				if(context instanceof FoodNewShowActivity){
					((FoodNewShowActivity)context).praiseAction(temPos);
				}
			}
		});
		return convertView;
	}
	
	private static class ViewHolder{
		public CircleImageView userIcon;
		public TextView userName;
		public TextView userLocation;
		public TextView userTime;
		public HorizontalListView foodPic;
		public TextView foodName;
		public TextView foodDes;
		public ImageView commentIcon;
		public TextView commentNum;
		public ImageView praiseIcon;
		public TextView praiseNum;
		public LinearLayout mLayout;
		public LinearLayout mCommentLayout;
	}

}
