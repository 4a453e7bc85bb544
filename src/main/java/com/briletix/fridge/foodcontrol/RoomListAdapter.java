/*
 * Builds the food-control list, where each row is one group of foods taken from the application's
 * shared roomFood map by row position. setData rebuilds a matching list of per-group selection
 * maps with every item unchecked, and updateData must run after roomFood changes so the two stay
 * the same length. Each non-empty row nests a RoomListChildAdapter that gets the group's list and
 * its selection map by reference. Checkbox changes in a child therefore land in the same map that
 * getChoseList returns and onSelectAll overwrites. Item clicks in a child list go back to the
 * fragment with both indexes.
 */
package com.briletix.fridge.foodcontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletix.fridge.common.GridViewOnTouchListener;
import com.briletix.fridge.common.MyListView;
import com.briletix.fridge.common.PublicAdapter;
import com.briletix.fridge.entity.FridgeFood;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoomListAdapter extends PublicAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Keys are read as 0 to size()-1, so roomFood must hold keys that run without gaps from 0.
	 */
	private HashMap<Integer, List<FridgeFood>> maps;
	private List<HashMap<Integer, Boolean>> selectList;
	private LinearLayout.LayoutParams titleParams;
	private LinearLayout.LayoutParams blankParams;
	private FoodControlFragment fragment;

	public RoomListAdapter(Context context, FoodControlFragment fragment) {
		this.context = context;
		this.fragment = fragment;
		inflater = LayoutInflater.from(context);
		titleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(context, 36f));
		blankParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				CommonUtil.dp2px(context, 24f));
		setData();
	}

	@Override
	public void updateData() {
		setData();
		notifyDataSetChanged();
	}

	private void setData() {
		maps = MyApplication.getInstance().roomFood;
		// A new list is built on each call, so earlier ticks are dropped and every item starts
		// unchecked; callers of getChoseList must fetch it again after updateData.
		selectList = new ArrayList<HashMap<Integer, Boolean>>();
		for (int i = 0; i < maps.size(); i++) {
			HashMap<Integer, Boolean> conver = new HashMap<Integer, Boolean>();
			for (int j = 0; j < maps.get(i).size(); j++) {
				conver.put(j, false);
			}
			selectList.add(conver);
		}
	}

	@Override
	public void onSelectAll(boolean isCheck) {
		for (HashMap<Integer, Boolean> map : selectList) {
			for (Integer key : map.keySet()) {
				map.put(key, isCheck);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public List<HashMap<Integer, Boolean>> getChoseList() {
		return selectList;
	}

	@Override
	public int getCount() {
		return maps.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Empty groups use the blank layout (type 0) and the rest use the full item layout (type 1);
	 * with two view types the list only hands back a recycled view of the same type, so getView
	 * can cast its tag without checking.
	 */
	@Override
	public int getItemViewType(int position) {
		return maps.get(position).size() == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			if (type == 0) {
				convertView = inflater.inflate(
						R.layout.foodcontrol_room_blank, parent, false);
				holder.roomType = (TextView) convertView
						.findViewById(R.id.roomType);
			} else if (type == 1) {
				convertView = inflater.inflate(
						R.layout.foodcontrol_room_list_item, parent, false);
				holder.roomType = (TextView) convertView
						.findViewById(R.id.roomType);
				holder.foodType = (TextView) convertView
						.findViewById(R.id.foodType);
				holder.myListView = (MyListView) convertView
						.findViewById(R.id.myListView);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		List<FridgeFood> list = maps.get(position);
		// An empty group has no storeid to read, so its label depends only on position: hidden at
		// row 0, 冷冻室 on the last row, 变温室 on any other row.
		if (list.size() == 0) {
			if (position == 0) {
				holder.roomType.setVisibility(View.GONE);
			} else {
				holder.roomType.setVisibility(View.VISIBLE);
				if (position == maps.size() - 1) {
					holder.roomType.setText("冷冻室");
				} else {
					holder.roomType.setText("变温室");
				}
			}
		} else {
			if (position == 0) {
				holder.roomType.setVisibility(View.GONE);
			} else {
				holder.roomType.setVisibility(View.VISIBLE);
			}
			// Only the first food's storeid is read, so every food in a group is shown under that
			// one room label.
			if (list.get(0).storeid == 1)
				holder.roomType.setText("冷藏室");
			else if (list.get(0).storeid == 2)
				holder.roomType.setText("变温室");
			else if (list.get(0).storeid == 3)
				holder.roomType.setText("冷冻室");
			// A row starts a new room when the group before it is empty or has another storeid: it
			// gets the 36dp title height and blue text. A later group of the same room gets 24dp
			// and white text. Row 0 is skipped because its label is hidden.
			if (position != 0) {
				List<FridgeFood> pre = maps.get(position - 1);
				if (pre.size() == 0
						|| list.get(0).storeid != pre.get(0).storeid) {
					holder.roomType.setLayoutParams(titleParams);
					holder.roomType.setTextColor(0xff1ba1e5);
				} else {
					holder.roomType.setLayoutParams(blankParams);
					holder.roomType.setTextColor(0xffffffff);
				}
			}
			holder.foodType.setText(list.get(0).basetype);
			// A new child adapter is made on each bind, so fragment.isDeleteMode is read at this
			// moment; a change of mode shows only after the list is notified.
			RoomListChildAdapter adapter = new RoomListChildAdapter(context,
					fragment.isDeleteMode, list, selectList.get(position));
			holder.myListView.setAdapter(adapter);
			holder.myListView.setOnTouchListener(new GridViewOnTouchListener());
			holder.myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int childPosition, long id) {
					// The listener is set again on each bind, so the captured position always
					// matches the group this view shows now.
					FridgeFood fridgeFood = maps.get(position).get(childPosition);
					CheckBox selectBox = (CheckBox) view
							.findViewById(R.id.selectBox);
					fragment.onFoodItemClick(fridgeFood, position, childPosition,
							selectBox);
				}
			});
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView roomType;
		TextView foodType;
		MyListView myListView;
	}
}
