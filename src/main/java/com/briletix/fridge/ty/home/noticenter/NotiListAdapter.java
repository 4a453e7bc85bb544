/*
 * Renders the notification center list. Each row gets an icon chosen by notification type and text
 * colors for read or unread. A delete button appears only in edit mode. The owner supplies the
 * list with setNotiList, switches edit mode with setEditMode and registers an INotificationEdit
 * callback. A delete tap reports the row's item to that callback, and the adapter itself removes
 * nothing. A change of edit mode shows on rows as they are next bound.
 */
package com.briletix.fridge.ty.home.noticenter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NotiListAdapter extends BaseAdapter {
	private static String TAG = "NotiListAdapter";
	
	private LayoutInflater mInflater;
	private List<NotificationItem> mNotiList;
	private boolean isEditMode;
	private ImageLoader mImageLoader;
	private INotificationEdit mNotificationEdit;
	
	/**
	 * Callback that receives the item whose delete button was tapped.
	 */
	public interface INotificationEdit{
		public void onNotificationDelete(NotificationItem item);
	}

	public NotiListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mImageLoader = MyApplication.getInstance().imageLoader;
	}

	public List<NotificationItem> getNotiList() {
		LogUtils.Logi(TAG, "getNotiList");
		return mNotiList;
	}

	public void setNotiList(List<NotificationItem> notiList) {
		LogUtils.Logi(TAG, "setNotiList");
		mNotiList = notiList;
	}

	public void setEditMode(boolean isEdit) {
		isEditMode = isEdit;
	}
	
	public void setINotificationEdit(INotificationEdit notificationEdit) {
        mNotificationEdit = notificationEdit;
    }

	@Override
	public int getCount() {
		return mNotiList != null ? mNotiList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no list is set or the position is at or past the end of the list.
		return mNotiList != null && position < mNotiList.size() ? mNotiList.get(position) : null;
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

			holder.notiDelBtn = convertView.findViewById(R.id.notiDelBtn);
			holder.notiIcon = (ImageView) convertView.findViewById(R.id.notiIcon);
			holder.notiTitle = (TextView) convertView.findViewById(R.id.notiTitle);
			holder.notiContent = (TextView) convertView.findViewById(R.id.notiContent);
			holder.notiDate = (TextView) convertView.findViewById(R.id.notiDate);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final NotificationItem notiItem = (NotificationItem) getItem(position);
		//set notification icon
		if ("overdueForOne".equals(notiItem.getType())) {
			try {
				mImageLoader.displayImage(
						notiItem.getExtra().getJSONArray(FoodExpireList.KEYWORD_DETAILS).getJSONObject(0).optString(FoodExpireList.KEYWORD_URL),
						holder.notiIcon, MyApplication.getInstance().cacheOptions);
			} catch (Exception e) {
				Log.e(TAG, "getView", e);
				holder.notiIcon.setImageResource(R.drawable.overdue_icon);
			}
		} else if ("overdueForMany".equals(notiItem.getType())) {
			holder.notiIcon.setImageResource(R.drawable.overdue_icon);
		} else {
			// Any other type, including null, uses the default logo.
			holder.notiIcon.setImageResource(R.drawable.about_midea_logo);
		}

		// Both branches set all three colors because rows are recycled. Without that, a row that
		// showed an unread item would keep its highlight after being rebound to a read one.
		if (!notiItem.isRead()) {
			holder.notiTitle.setTextColor(Color.parseColor("#36bc8a"));
			holder.notiContent.setTextColor(Color.parseColor("#68e0b3"));
			holder.notiDate.setTextColor(Color.parseColor("#68e0b3"));
		} else {
			holder.notiTitle.setTextColor(Color.parseColor("#404040"));
			holder.notiContent.setTextColor(Color.parseColor("#8e8e8e"));
			holder.notiDate.setTextColor(Color.parseColor("#8e8e8e"));
		}

        if (isEditMode) {
            holder.notiDelBtn.setVisibility(View.VISIBLE);
            // A new listener is created on each bind so that it captures this row's item. Reusing
            // one from an earlier bind would report a notification that was previously shown in
            // this recycled row.
            holder.notiDelBtn.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (mNotificationEdit != null) {
                        mNotificationEdit.onNotificationDelete(notiItem);
                    }
                    
                }
            });
        } else {
            holder.notiDelBtn.setVisibility(View.GONE);
            // Clearing the listener drops the reference to the item the row was bound to before.
            holder.notiDelBtn.setOnClickListener(null);
        }

		holder.notiTitle.setText(notiItem.getTitle());
		holder.notiContent.setText(notiItem.getContent());
		holder.notiDate.setText(notiItem.getDate());
		return convertView;
	}

	private class ViewHolder {
		View notiDelBtn;
		ImageView notiIcon;
		TextView notiTitle;
		TextView notiContent;
		TextView notiDate;
	}
}
