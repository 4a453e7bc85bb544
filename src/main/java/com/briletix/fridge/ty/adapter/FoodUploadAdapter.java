package com.briletix.fridge.ty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.foodshow.FoodUploadActivity;
import com.briletix.fridge.ty.util.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FoodUploadAdapter extends MyBaseAdapter<String> {

	public FoodUploadAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int temPos = position;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.food_upload_adapter, parent, false);
			holder.label = (ImageView) convertView
					.findViewById(R.id.food_upload_label);
			holder.del = (ImageView) convertView
					.findViewById(R.id.food_upload_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only entries beginning with exactly this prefix, as spelled, become the add tile. Any
		// other string is treated as a file path.
		if (getItem(position).startsWith("drawale://")) {
			holder.label.setImageResource(R.drawable.food_upload_add);
			// The add tile hides its delete icon. An invisible view gets no taps, so the delete
			// listener set below cannot fire for it.
			holder.del.setVisibility(View.INVISIBLE);
			holder.label.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (context instanceof FoodUploadActivity) {
						((FoodUploadActivity) context).addPhotoAction();
					}
				}
			});
		} else {
			// A recycled view may have been the add tile, so its listener is cleared.
			// setOnClickListener also marks a view clickable, which is why setClickable(false)
			// must follow.
			holder.label.setOnClickListener(null);
			holder.label.setClickable(false);
			holder.del.setVisibility(View.VISIBLE);
			ImageLoader
					.getInstance()
					.displayImage(
							"file://" + getItem(position),
							holder.label,
							Constant.builder
									.showImageOnFail(
											R.drawable.ugc_step_default)
									.showImageOnLoading(
											R.drawable.ugc_step_default)
									.build());
		}
		// Rebound on every bind so the captured position matches the row currently shown.
		holder.del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (context instanceof FoodUploadActivity) {
					((FoodUploadActivity) context).deletePhotoAction(temPos);
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		public ImageView label;
		public ImageView del;
	}

}
