/*
 * Adapts one camera result's food list for a list view. Rows are empty until SetData supplies a
 * CameraResult: it stores the result and its food array, then asks the list to redraw. getView
 * inflates or reuses a row through a view holder, writes each food's count and name, and picks the
 * row background from the result's edit flag.
 */
package com.briletix.fridge.ty.cameraresult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MyApplication;

class FoodAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Null until SetData runs, so getCount reports 0 and getItem returns null before then.
	 */
	private CameraInfo.CameraResult.FoodList[] mData;
	private LayoutInflater mInflater;
	/**
	 * Kept alongside mData because getView reads its edit flag for every row.
	 */
	private CameraInfo.CameraResult Data;

	FoodAdapter(Context context, int type ) {
		this.mContext = context;
		this.Data=new CameraInfo.CameraResult();
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mData != null ? mData.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData != null ? mData[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void SetData(CameraInfo.CameraResult Data) {
		this.Data=Data;
		// The array is read once here, so later changes to the result's food list are not seen
		// until SetData is called again.
		this.mData=this.Data.getFoodlist();
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder mHolder;
		// Recycled rows reuse the holder saved in their tag, skipping the findViewById lookups.
		if (convertView == null) {
			mHolder = new viewHolder();
			convertView = mInflater.inflate(R.layout.camera_item, null);
			mHolder.mFoodFlag = (TextView) convertView.findViewById(R.id.result_title);
			mHolder.mFoodName = (TextView) convertView.findViewById(R.id.result_name);
			convertView.setTag(mHolder);
		} else {
			mHolder = (viewHolder) convertView.getTag();
		}
		// Applied on every bind: at 1080 pixels wide the name column is 1080*160/720 = 240.
		mHolder.mFoodName.getLayoutParams().width=MyApplication.mScreenWidth *160/720;
		// A null entry skips binding, leaving the row as it was inflated or last bound.
		if (mData[position] != null) {
			CameraInfo.CameraResult.FoodList item=mData[position];
			mHolder.mFoodFlag.setText(item.getNum()+"");
			mHolder.mFoodName.setText(item.getFoodname());
			// The edit flag applies to the whole result, so every row gets the same background.
			if(Data.isEdit()){
				convertView.setBackground(mContext.getResources().getDrawable(R.drawable.camera_edit));
			}else{
				convertView.setBackground(null);
			}
		}
		return convertView;
	}

	public static class viewHolder {
		TextView mFoodFlag;
		TextView mFoodName;
	}

}
