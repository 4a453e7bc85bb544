/*
 * Lays out recommendation rows in a list, each row having a title, three dish tiles and a more
 * button. getView tags every tile and more view with its row position. onClick reads that tag back
 * to find the row, then passes either the dish in the tapped slot or the row position to the
 * RecommendClickListener. onTouch dims a pressed view and restores it on release or cancel.
 * setData only swaps the list reference, so callers must call notifyDataSetChanged themselves.
 */
package com.briletix.fridge.ty.foodlife;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.entity.Dish;
import com.briletix.fridge.ty.entity.RecommendDishData;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.CommonUtil;

import java.util.List;

public class RecommendAdapter extends BaseAdapter implements View.OnClickListener, View.OnTouchListener
{
	/**
	 * Null until setData is called. getCount then reports 0, so getView is not asked for rows.
	 */
	private List<RecommendDishData> mDataList;
	private LayoutInflater mInflater;
	private int mPicWidth;
	private int mPicHeight;
	private RecommendClickListener mListener;
	private MyApplication mApp;

	public RecommendAdapter(Context context, RecommendClickListener listener)
	{
		mInflater = LayoutInflater.from(context);

		// The three tiles share the width left after 54dp of spacing, and each tile's height is
		// five eighths of its width. With a 1080-pixel screen and 162 pixels for 54dp, width is
		// (1080 - 162) / 3 = 306 and height is 306 * 5 / 8 = 191.
		mPicWidth = (MyApplication.screenWidth - CommonUtil.dp2px(context, 54.0f)) / 3;
		mPicHeight = mPicWidth * 5 / 8;
		mApp = MyApplication.getInstance();
		mListener = listener;
	}

	public void setData(List<RecommendDishData> dataList)
	{
		mDataList = dataList;
	}

	@Override
	public int getCount()
	{
		if (mDataList == null)
		{
			return 0;
		}
		return mDataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		if (mDataList == null)
		{
			return null;
		}
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Listeners and image sizes are set only when a row view is first inflated. Reused views
		// keep them through the holder, so only tags and contents change below.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_recommend, parent, false);

			holder.mDishIcon1 = (ImageView) convertView.findViewById(R.id.dishIcon1);
			holder.mDishIcon1.getLayoutParams().height = mPicHeight;
			holder.mDishIcon1.getLayoutParams().width = mPicWidth;

			holder.mDishLayout1 = convertView.findViewById(R.id.dishLayout1);
			holder.mDishLayout1.setOnClickListener(this);
			holder.mDishLayout1.setOnTouchListener(this);
			holder.mDishName1 = (TextView) convertView.findViewById(R.id.dishName1);

			holder.mDishIcon2 = (ImageView) convertView.findViewById(R.id.dishIcon2);
			holder.mDishIcon2.getLayoutParams().height = mPicHeight;
			holder.mDishIcon2.getLayoutParams().width = mPicWidth;

			holder.mDishLayout2 = convertView.findViewById(R.id.dishLayout2);
			holder.mDishLayout2.setOnClickListener(this);
			holder.mDishLayout2.setOnTouchListener(this);
			holder.mDishName2 = (TextView) convertView.findViewById(R.id.dishName2);

			holder.mDishIcon3 = (ImageView) convertView.findViewById(R.id.dishIcon3);
			holder.mDishIcon3.getLayoutParams().height = mPicHeight;
			holder.mDishIcon3.getLayoutParams().width = mPicWidth;

			holder.mDishLayout3 = convertView.findViewById(R.id.dishLayout3);
			holder.mDishLayout3.setOnClickListener(this);
			holder.mDishLayout3.setOnTouchListener(this);
			holder.mDishName3 = (TextView) convertView.findViewById(R.id.dishName3);

			holder.mTitle = (TextView) convertView.findViewById(R.id.title);

			holder.mMore = convertView.findViewById(R.id.more);
			holder.mMore.setOnClickListener(this);
			holder.mMore.setOnTouchListener(this);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Tags are refreshed on every bind because recycled views move between rows, and onClick
		// relies on them to find the row.
		holder.mDishLayout1.setTag(position);
		holder.mDishLayout2.setTag(position);
		holder.mDishLayout3.setTag(position);

		holder.mMore.setTag(position);
		// Each row's mDishList must hold at least three dishes, since slots 0 to 2 are read
		// without a size check.
		RecommendDishData dishs = mDataList.get(position);

		mApp.imageLoader.displayImage(dishs.mDishList.get(0).dishurl, holder.mDishIcon1, mApp.nomalOptions);
		holder.mDishName1.setText(dishs.mDishList.get(0).dishname);
		mApp.imageLoader.displayImage(dishs.mDishList.get(1).dishurl, holder.mDishIcon2, mApp.nomalOptions);
		holder.mDishName2.setText(dishs.mDishList.get(1).dishname);
		mApp.imageLoader.displayImage(dishs.mDishList.get(2).dishurl, holder.mDishIcon3, mApp.nomalOptions);
		holder.mDishName3.setText(dishs.mDishList.get(2).dishname);

		holder.mTitle.setText(dishs.mTitle);

		return convertView;
	}

	private class ViewHolder
	{
		ImageView mDishIcon1;
		View mDishLayout1;
		TextView mDishName1;
		ImageView mDishIcon2;
		View mDishLayout2;
		TextView mDishName2;
		ImageView mDishIcon3;
		View mDishLayout3;
		TextView mDishName3;

		TextView mTitle;
		View mMore;
	}

	/**
	 * The more button reports its row position as the type. A tile reports the dish at its own
	 * slot in that row.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.more:
			mListener.onMoreClick((Integer) v.getTag());
			break;
		case R.id.dishLayout1:
			mListener.onDishIconClick(mDataList.get((Integer) v.getTag()).mDishList.get(0));
			break;
		case R.id.dishLayout2:
			mListener.onDishIconClick(mDataList.get((Integer) v.getTag()).mDishList.get(1));
			break;
		case R.id.dishLayout3:
			mListener.onDishIconClick(mDataList.get((Integer) v.getTag()).mDishList.get(2));
			break;
		default:
			break;
		}
	}

	/**
	 * Returns false so the click listener still receives the tap after the alpha change.
	 * ACTION_CANCEL also restores alpha, so a gesture taken over by the list does not leave the
	 * view dimmed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			v.setAlpha(0.6f);
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			v.setAlpha(1f);
		}
		else if (event.getAction() == MotionEvent.ACTION_CANCEL)
		{
			v.setAlpha(1f);
		}
		return false;
	}

	/**
	 * onMoreClick receives the row position of the tapped more button, not a separate type code.
	 */
	public interface RecommendClickListener
	{
		public void onDishIconClick(Dish dish);

		public void onMoreClick(int type);
	}
}
