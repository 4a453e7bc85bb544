/*
 * Feeds a ListView with coin or cent change records, one row per record showing its date, content
 * and amount. The list comes from outside through setData and is read by position in getView.
 * getView reuses recycled row views through a holder kept in each view's tag.
 */
package com.briletix.fridge.ty.shoppingmall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.shoppingmall.pojo.TreasureChangeRecord;
import com.briletix.fridge.ty.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class JournalCoinListAdapter extends BaseAdapter {

	private static final String TAG = "JournalCoinListAdapter";

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Starts empty, so getCount is 0 before setData. setData swaps in the caller's list reference,
	 * so later additions to that list show after notifyDataSetChanged.
	 */
	private List<TreasureChangeRecord> mData;

	public JournalCoinListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mData = new ArrayList<TreasureChangeRecord>();
	}

	public void setData(List<TreasureChangeRecord> data) {
		LogUtils.Logd(TAG, "setData");
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so row 3 has id 3.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;

		TreasureChangeRecord t = mData.get(position);
		if (t != null) {
			ViewHolder viewHolder;
			// A fresh view is inflated and its three TextViews are looked up once. Recycled views
			// reuse the holder from their tag, so the lookups are not repeated.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.shoppingmall_coin_record_item, parent, false);
				viewHolder = new ViewHolder();
				convertView.setTag(viewHolder);

				viewHolder.changeDate = (TextView) convertView
						.findViewById(R.id.changeDate);
				viewHolder.changeContent = (TextView) convertView
						.findViewById(R.id.changeContent);
				viewHolder.changeNumber = (TextView) convertView
						.findViewById(R.id.changeNumber);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.changeDate.setText(t.getDate());
			viewHolder.changeContent.setText(t.getContent());
			// currency type 0 is coins, anything else is cents
			if (t.getCurrencyType() == 0) {
				// With a change of 50 and type 0 the text is "50" plus the coin suffix; a type of
				// 1 gives 50 plus the cent suffix.
				viewHolder.changeNumber
						.setText(String.valueOf(t.getChangeNumber()) + "金币");
			} else {
				viewHolder.changeNumber
						.setText(String.valueOf(t.getChangeNumber()) + "美分");
			}
			view = convertView;
		}

		return view;
	}

	private class ViewHolder {
		public TextView changeDate;
		public TextView changeContent;
		public TextView changeNumber;
	}

}
