/*
 * Shows the foods of one group as child rows, each with an image, name, amount and freshness text
 * chosen by the food's fresh value. In delete mode each row's checkbox reads and writes the
 * selection map passed in by RoomListAdapter, keyed by child position. That map is the state the
 * two adapters share.
 */
package com.briletix.fridge.foodcontrol;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.briletix.fridge.common.RoundedCornerImageView;
import com.briletix.fridge.entity.FridgeFood;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.CommonUtil;

import java.util.HashMap;
import java.util.List;

public class RoomListChildAdapter extends BaseAdapter {
	private List<FridgeFood> list;
	private LayoutInflater inflater;
	private boolean isDeleteMode;
	/**
	 * Owned by the parent adapter; it must hold an entry for every position below list.size(),
	 * because getView unboxes maps.get(position).
	 */
	private HashMap<Integer, Boolean> maps;
	private MyApplication app;

	public RoomListChildAdapter(Context context, boolean isDeleteMode,
			List<FridgeFood> list, HashMap<Integer, Boolean> maps) {
		this.list = list;
		this.isDeleteMode = isDeleteMode;
		inflater = LayoutInflater.from(context);
		this.maps = maps;
		app = MyApplication.getInstance();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.foodcontrol_room_list_child_item,
					parent, false);
			holder.foodIcon = (RoundedCornerImageView) convertView.findViewById(R.id.foodIcon);
			holder.foodName = (TextView) convertView.findViewById(R.id.foodName);
			holder.foodNumber = (TextView) convertView
					.findViewById(R.id.foodNumber);
			holder.usePeriod = (TextView) convertView.findViewById(R.id.usePeriod);
			holder.lessDate = (TextView) convertView.findViewById(R.id.lessDate);
			holder.selectBox = (CheckBox) convertView.findViewById(R.id.selectBox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FridgeFood food = list.get(position);
		// fresh 1 and 2 differ only in border colour. 3 fades the icon to 20% alpha and shows the
		// expired text in place of a date. 4 shows dashes for both the date and the remaining
		// days.
		if(food.fresh==1){
			holder.foodIcon.setBorderColor(Color.rgb(113,187,51));
			holder.foodIcon.setAlpha(1.0f);
			holder.usePeriod.setText("推荐食用期:"+CommonUtil.getFormatDate(food.recommenddate));
			holder.lessDate.setText("剩余天数:"+food.lessdate+"天");
		}else if(food.fresh==2){
			holder.foodIcon.setBorderColor(Color.rgb(237,197,10));
			holder.foodIcon.setAlpha(1.0f);
			holder.usePeriod.setText("推荐食用期:"+CommonUtil.getFormatDate(food.recommenddate));
			holder.lessDate.setText("剩余天数:"+food.lessdate+"天");
		}else if(food.fresh==3){
			holder.foodIcon.setBorderColor(Color.rgb(209,65,65));
			holder.foodIcon.setAlpha(0.2f);
			holder.usePeriod.setText("推荐食用期:已过期");
			holder.lessDate.setText("剩余天数:"+food.lessdate+"天");
		}else if(food.fresh==4){
			holder.foodIcon.setBorderColor(Color.rgb(237,197,10));
			holder.foodIcon.setAlpha(1.0f);
			holder.usePeriod.setText("推荐食用期:-");
			holder.lessDate.setText("剩余天数:-");
		}
		app.imageLoader.displayImage(food.url, holder.foodIcon, app.cacheOptions);
		holder.foodName.setText(food.foodname);
		// The amount is followed directly by the unit, with no space between them.
		holder.foodNumber.setText(food.amount + food.unit);
		if (isDeleteMode) {
			// The listener is replaced before setChecked below. On a recycled view that call then
			// writes to this row's entry and not to the entry of a row bound earlier; the echo
			// only stores the same value back.
			holder.selectBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							maps.put(position, isChecked);
						}
					});
			holder.selectBox.setVisibility(View.VISIBLE);
			// The checked state comes from the shared map, so a select-all in the parent shows up
			// here once the parent notifies.
			if (maps.get(position)) {
				holder.selectBox.setChecked(true);
			} else {
				holder.selectBox.setChecked(false);
			}
		} else {
			// The box is hidden outside delete mode, so it takes no taps even though its old
			// listener is still attached.
			holder.selectBox.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		RoundedCornerImageView foodIcon;
		TextView foodName;
		TextView foodNumber;
		TextView usePeriod;
		TextView lessDate;
		CheckBox selectBox;
	}
}
