/*
 * Renders the food entries of an expiry notification group as rows with a rounded icon, title,
 * content and date. setData keeps the given list by reference rather than copying it, so the
 * owner's later changes appear on the next redraw. Icons load from each item's extra url through
 * the application's shared image loader and cache options.
 */
package com.briletix.fridge.ty.home.noticenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.RoundedCornerImageView;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FoodExpireListAdapter extends BaseAdapter {
	private static final String TAG = "FoodExpireListAdapter";
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<NotificationItem> mFoodExpireList;
	private ImageLoader mImageLoader;

	public FoodExpireListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mImageLoader = MyApplication.getInstance().imageLoader;
	}

	public void setData(List<NotificationItem> foodExpireList) {
		LogUtils.Logi(TAG, "setData");
		mFoodExpireList = foodExpireList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached to the ListView before
		// setData is called.
		return mFoodExpireList != null ? mFoodExpireList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no list is set or the position is at or past the end of the list.
		return mFoodExpireList != null && position < mFoodExpireList.size() ? mFoodExpireList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.notification_center_item, parent, false);
			holder = new ViewHolder();
			convertView.setTag(holder);

			holder.notiIcon = (RoundedCornerImageView) convertView.findViewById(R.id.notiIcon);
			// The corner radius is applied once per inflated row: 10dp converted to pixels for the
			// screen density.
			holder.notiIcon.setCornerRadius(CommonUtil.dp2px(mContext, 10.0F));
			holder.notiTitle = (TextView) convertView.findViewById(R.id.notiTitle);
			holder.notiContent = (TextView) convertView.findViewById(R.id.notiContent);
			holder.notiDate = (TextView) convertView.findViewById(R.id.notiDate);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NotificationItem notiItem = (NotificationItem) getItem(position);
		// The url comes from the extra that FoodExpireList builds. An empty string, stored when
		// the source had no url, is passed to the image loader unchanged.
		mImageLoader.displayImage(notiItem.getExtra().optString(FoodExpireList.KEYWORD_URL), holder.notiIcon,
				MyApplication.getInstance().cacheOptions);
		holder.notiTitle.setText(notiItem.getTitle());
		holder.notiContent.setText(notiItem.getContent());
		holder.notiDate.setText(notiItem.getDate());
		return convertView;
	}

	private class ViewHolder {
		RoundedCornerImageView notiIcon;
		TextView notiTitle;
		TextView notiContent;
		TextView notiDate;
	}
}
