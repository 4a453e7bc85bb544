/*
 * Renders food entries as square tiles, each showing a name and an image loaded by URL. Tiles are
 * sized to fit five across the screen width, and images are half the tile size.
 */
package com.briletix.fridge.ty.foodlife;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.AdapterBase;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FoodPicAdapter extends AdapterBase<FoodHealthYijiPicData> {

	private int mPicBgWidth, mPicWidth;
	
	public FoodPicAdapter(Context context) {
		super(context);
		// Tile side is the screen width minus 58 dp of margins, split five ways with integer
		// division. If the margins come to 174 px on a 1080 px screen, the tile is 181 px and the
		// image 90 px.
		mPicBgWidth = (MyApplication.mScreenWidth - CommonUtil.dp2px(context, 58)) / 5;
		mPicWidth = mPicBgWidth / 2;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Sizes are applied only when a view is inflated; recycled views keep them and are reached
		// through the ViewHolder tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_food_pic, null);
			holder = new ViewHolder();
			holder.mTitle = (TextView) convertView.findViewById(R.id.food_name);
			holder.mImage = (ImageView) convertView.findViewById(R.id.food_pic);
			holder.mLayout = convertView.findViewById(R.id.food_layout);
			holder.mLayout.getLayoutParams().width = mPicBgWidth;
			holder.mLayout.getLayoutParams().height = mPicBgWidth;
			holder.mImage.getLayoutParams().width = mPicWidth;
			holder.mImage.getLayoutParams().height = mPicWidth;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FoodHealthYijiPicData data = getItem(position);
		// A null item leaves the recycled view showing its previous name and image.
		if (data != null) {
			holder.mTitle.setText(data.foodname);
			// A missing URL, loading and failure all show the same placeholder.
			ImageLoader.getInstance().displayImage(data.picurl, holder.mImage,Constant.builder
					.showImageForEmptyUri(R.drawable.ic_none)
					.showImageOnLoading(R.drawable.ic_none)
					.showImageOnFail(R.drawable.ic_none).build());
		}
		return convertView;
	}

	class ViewHolder {
		TextView mTitle;
		ImageView mImage;
		View mLayout;
	}
}
