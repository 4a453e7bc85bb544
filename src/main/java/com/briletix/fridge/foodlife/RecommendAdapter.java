/*
 * Shows recommended dishes in a list where each row holds a section title, three dish tiles and a
 * "more" button, with tiles sized from the screen width. getView binds one RecommendDishData per
 * row, reads the first three entries of its mDishList, and stores the row position as the tag of
 * every clickable view. The adapter is the click and touch listener for all of those views:
 * onTouch dims a view while it is pressed, and onClick turns the tag back into a row and slot and
 * reports it to the RecommendClickListener.
 */
package com.briletix.fridge.foodlife;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.entity.Dish;
import com.briletix.fridge.entity.RecommendDishData;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.CommonUtil;

import java.util.List;

public class RecommendAdapter extends BaseAdapter implements
		View.OnClickListener, View.OnTouchListener {
	private LayoutInflater mInflater;
	private List<RecommendDishData> mDataList;
	private RecommendClickListener mListener;
	private MyApplication mApp;
	private int mPicHeight;
	private int mPicWidth;
	
	public RecommendAdapter(Context context,RecommendClickListener listener){
		this.mInflater=LayoutInflater.from(context);
		// Three tiles share the screen width less 54dp of margins and gaps; if dp2px gives 162px
		// on a 1080px screen, each tile is (1080-162)/3 = 306px wide.
		mPicWidth=(MyApplication.screenWidth-CommonUtil.dp2px(context, 54))/3;
		// Height keeps a 5:8 ratio using integer arithmetic, so 306*5/8 = 1530/8 = 191px.
		mPicHeight=mPicWidth*5/8;
		mApp=MyApplication.getInstance();
		this.mListener=listener;
	}
	
	
	
	/**
	 * Stores the caller's list reference, not a copy, and does not notify the list; the caller has
	 * to call notifyDataSetChanged afterwards.
	 */
	public void setData(List<RecommendDishData> data){
		this.mDataList=data;
	}
	@Override
	public int getCount() {
		// A null list shows as an empty list, so the adapter can be attached before any data
		// arrives.
		return mDataList==null?0:mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// A position outside the list throws rather than returning null; only a null list gives
		// null.
		return mDataList==null?null:mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		// Listeners are attached only once per inflated row, which works because onClick finds the
		// row from the tag and the slot from the view id instead of a captured position.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=mInflater.inflate(R.layout.item_recommend, parent,false);
			viewHolder.mDishIcon1=(ImageView)convertView.findViewById(R.id.dishIcon1);
			// The tile size goes straight into the existing layout params, before the row is first
			// laid out.
			viewHolder.mDishIcon1.getLayoutParams().height=mPicHeight;
			viewHolder.mDishIcon1.getLayoutParams().width=mPicWidth;
			viewHolder.mDishLayout1=convertView.findViewById(R.id.dishLayout1);
			viewHolder.mDishLayout1.setOnClickListener(this);
			viewHolder.mDishLayout1.setOnTouchListener(this);
			viewHolder.mDishName1=(TextView)convertView.findViewById(R.id.dishName1);
			
			
			viewHolder.mDishIcon2=(ImageView)convertView.findViewById(R.id.dishIcon2);
			viewHolder.mDishIcon2.getLayoutParams().height=mPicHeight;
			viewHolder.mDishIcon2.getLayoutParams().width=mPicWidth;
			viewHolder.mDishLayout2=convertView.findViewById(R.id.dishLayout2);
			viewHolder.mDishLayout2.setOnClickListener(this);
			viewHolder.mDishLayout2.setOnTouchListener(this);
			viewHolder.mDishName2=(TextView)convertView.findViewById(R.id.dishName2);
			
			viewHolder.mDishIcon3=(ImageView)convertView.findViewById(R.id.dishIcon3);
			viewHolder.mDishIcon3.getLayoutParams().height=mPicHeight;
			viewHolder.mDishIcon3.getLayoutParams().width=mPicWidth;
			viewHolder.mDishLayout3=convertView.findViewById(R.id.dishLayout3);
			viewHolder.mDishLayout3.setOnClickListener(this);
			viewHolder.mDishLayout3.setOnTouchListener(this);
			viewHolder.mDishName3=(TextView)convertView.findViewById(R.id.dishName3);
			viewHolder.mTitle=(TextView)convertView.findViewById(R.id.title);
			viewHolder.mMore=convertView.findViewById(R.id.more);
			viewHolder.mMore.setOnClickListener(this);
			viewHolder.mMore.setOnTouchListener(this);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// Tags are rewritten on every bind because a recycled row still carries the position it
		// was last bound to, and onClick reads these tags.
		viewHolder.mDishLayout1.setTag(Integer.valueOf(position));
		viewHolder.mDishLayout2.setTag(Integer.valueOf(position));
		viewHolder.mDishLayout3.setTag(Integer.valueOf(position));
		viewHolder.mMore.setTag(Integer.valueOf(position));
		
		// Each row's mDishList needs at least three dishes, since slots 0 to 2 are read without a
		// size check.
		RecommendDishData dishs = mDataList.get(position);
		mApp.imageLoader.displayImage(dishs.mDishList.get(0).dishurl, viewHolder.mDishIcon1, mApp.nomalOptions);
		viewHolder.mDishName1.setText(dishs.mDishList.get(0).dishname);
		
		mApp.imageLoader.displayImage(dishs.mDishList.get(1).dishurl, viewHolder.mDishIcon2, mApp.nomalOptions);
		viewHolder.mDishName2.setText(dishs.mDishList.get(1).dishname);
		
		mApp.imageLoader.displayImage(dishs.mDishList.get(2).dishurl, viewHolder.mDishIcon3, mApp.nomalOptions);
		viewHolder.mDishName3.setText(dishs.mDishList.get(2).dishname);
		
		viewHolder.mTitle.setText(dishs.mTitle);
		return convertView;
	}
	/**
	 * Cached in the row view's tag so recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder{
		View mDishLayout1,mDishLayout2,mDishLayout3,mMore;
		ImageView mDishIcon1,mDishIcon2,mDishIcon3;
		TextView mDishName1,mDishName2,mDishName3;
		TextView mTitle;
	}
	
	/**
	 * onMoreClick receives the row position taken from the view's tag, not a view id.
	 */
	public interface RecommendClickListener{
		public void onDishIconClick(Dish dish);
		public void onMoreClick(int id);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The view is dimmed to 60% on press and restored on release or cancel; other actions such
		// as moves leave alpha unchanged.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			v.setAlpha(0.6f);
		}else if(event.getAction()==MotionEvent.ACTION_UP){
			v.setAlpha(1.0f);
		}else if(event.getAction()==MotionEvent.ACTION_CANCEL){
			v.setAlpha(1.0f);
		}
		// Returning false leaves the event unconsumed, so the click listener still fires after the
		// press effect.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more:
			// The row position is passed on, and the listener uses it to choose the section.
			mListener.onMoreClick((Integer) v.getTag());
			break;
		case R.id.dishLayout1:
			// Each layout view maps to a fixed slot: layout 1, 2 and 3 read indexes 0, 1 and 2 of
			// that row's dish list.
			mListener.onDishIconClick(mDataList.get((Integer)v.getTag()).mDishList.get(0));
			break;
		case R.id.dishLayout2:
			mListener.onDishIconClick(mDataList.get((Integer)v.getTag()).mDishList.get(1));
			break;
		case R.id.dishLayout3:
			mListener.onDishIconClick(mDataList.get((Integer)v.getTag()).mDishList.get(2));
			break;
		default:
			break;
		}
	}
}
