/*
 * Lists the people a device is shared with. Each row shows an avatar and a user name, and its
 * delete button reports the row's position to the hosting CloudShareActivity. The adapter keeps
 * its own copy of the list and refreshList replaces it whole, so changes to the caller's list show
 * only after another refreshList call.
 */
package com.briletix.fridge.ty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.fridgecontrol.CloudShareActivity;
import com.briletix.fridge.ty.obj.CloudShareObj;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 共享设备的家人列表：头像、用户名、删除按钮（交给 CloudShareActivity.deleteDatePostion）
 */
public class CloudShareAdapter extends BaseAdapter {

	private Context context;
	private List<CloudShareObj> datas = new ArrayList<CloudShareObj>();

	public CloudShareAdapter(Context context, List<CloudShareObj> datas) {
		this.context = context;
		refreshList(datas);
	}

	public void refreshList(List<CloudShareObj> list) {
		// A null list becomes an empty one, so getCount returns 0 instead of throwing; a non-null
		// list is copied.
		datas = list == null ? new ArrayList<CloudShareObj>() : new ArrayList<CloudShareObj>(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public CloudShareObj getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A holder is made only on inflation; a recycled row must carry the holder stored in its
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cloud_share_item, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.cloud_share_item_img);
			holder.name = (TextView) convertView.findViewById(R.id.cloud_share_item_name);
			holder.delete = convertView.findViewById(R.id.cloud_share_item_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CloudShareObj item = getItem(position);
		ImageLoader.getInstance().displayImage(item.getImageUrl(), holder.img);
		holder.name.setText(item.getUsername());
		// The listener is set again on every bind, so a recycled row deletes its current position,
		// not the one it was first made for.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Under any other context the delete button does nothing.
				if (context instanceof CloudShareActivity) {
					((CloudShareActivity) context).deleteDatePostion(position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Stored in the row's tag, so findViewById runs only when a row is inflated.
	 */
	private static class ViewHolder {
		ImageView img;
		TextView name;
		View delete;
	}
}
