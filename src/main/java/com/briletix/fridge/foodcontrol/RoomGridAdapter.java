/*
 * Lays out the app's foods by storage compartment: each row is either a blank compartment header
 * or a grid of one food type's items, taken from the application-wide roomFood map. Rows with no
 * foods use a header-only layout. Rows with foods use a title, a type label and a nested grid
 * driven by RoomGridChildAdapter, and the two layouts are kept apart as view types so recycled
 * views always match. setData builds a list of per-row selection maps, all unchecked, and shares
 * each with its child adapter; getChoseList exposes them and onSelectAll overwrites them. Taps on
 * a food go to the fragment with the row index, the index in the row and the tapped cell's
 * checkbox.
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
import com.briletix.fridge.common.MyGridView;
import com.briletix.fridge.common.PublicAdapter;
import com.briletix.fridge.entity.FridgeFood;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class RoomGridAdapter extends PublicAdapter {

	private HashMap<Integer, List<FridgeFood>> maps;
	private Context context;
	private LayoutInflater inflater;
	private FoodControlFragment fragment;

	/**
	 * The index matches a row in maps; each map records, for positions within that row's list,
	 * whether the food is checked. Empty rows get an empty map.
	 */
	private List<HashMap<Integer, Boolean>> selectList; // 每个适配器都有自己的选中状态list

	/**
	 * Title height used when a row starts a new compartment; blankParams is the shorter height for
	 * a row that continues the previous compartment.
	 */
	private LinearLayout.LayoutParams titleParams;
	private LinearLayout.LayoutParams blankParams;

	public RoomGridAdapter(Context context, FoodControlFragment fragment) {
		this.context = context;
		this.fragment = fragment;
		inflater = LayoutInflater.from(context);
		// 设置每行的高度
		titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(context, 36f));
		blankParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(context, 24f));
		setData();
	}

	@Override
	public void updateData() {
		setData();
		notifyDataSetChanged();
	}

	/**
	 * 数据初始化
	 * 
	 */
	private void setData() {
		// Rows are read by keys 0 to size-1, so roomFood must use consecutive integer keys
		// starting at 0; rebuilding here drops every earlier selection.
		maps = MyApplication.getInstance().roomFood;
		selectList = new ArrayList<HashMap<Integer, Boolean>>();
		for (int i = 0; i < maps.size(); i++) { // 适配器的选择数据size = 源数据size
			// HashMap key = 源数据下标
			// value = 是否选中
			HashMap<Integer, Boolean> conver = new HashMap<Integer, Boolean>();
			for (int j = 0; j < maps.get(i).size(); j++) {
				conver.put(j, false); // 默认为没选中
			}
			selectList.add(conver); // 将map加入list
		}
	}

	/**
	 * 用于全选和全不选
	 * 
	 * @param check
	 *            true--->设置全部选中 false---->设置全部不选中
	 */
	@Override
	public void onSelectAll(boolean check) {
		for (HashMap<Integer, Boolean> map : selectList) {
			Set<Integer> keys = map.keySet();
			for (Integer key : keys) {
				map.put(key, check);
			}
		}
		// The redraw creates new child adapters, which read the updated maps into the checkboxes.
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
		return maps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// With two types declared, the list recycles a view only into a row of the same type, so a
		// blank layout is never handed to a row that needs its grid.
		return (maps.get(position).size() == 0) ? 0 : 1; // 无数据的为0
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		final int type = getItemViewType(position);
		if (convertView == null) {
			holder = new ViewHolder();
			if (type == 0) {
				convertView = inflater.inflate(R.layout.foodcontrol_room_blank, parent, false);
				holder.roomType = (TextView) convertView.findViewById(R.id.roomType);

			} else if (type == 1) {
				convertView = inflater.inflate(R.layout.foodcontrol_room_grid_item, parent, false);
				holder.roomType = (TextView) convertView.findViewById(R.id.roomType);
				holder.foodType = (TextView) convertView.findViewById(R.id.foodType);
				holder.myGridView = (MyGridView) convertView.findViewById(R.id.myGridView);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		List<FridgeFood> foods = maps.get(position); // 通过下标获取数据
		// An empty row has no food to read a storeid from, so its label comes from its place: the
		// first row has no header, the last is the freezer, and any other is the
		// variable-temperature compartment.
		if (foods.size() == 0) {
			if (position == 0) {
				holder.roomType.setVisibility(View.GONE); // 隐藏冷藏室
			} else if (position == maps.size() - 1) { // 最后一个空白项为冷冻室
				holder.roomType.setVisibility(View.VISIBLE);
				holder.roomType.setText("冷冻室");
			} else {
				holder.roomType.setVisibility(View.VISIBLE);
				holder.roomType.setText("变温室");
			}
		} else {

			if (position == 0) {
				holder.roomType.setVisibility(View.GONE);
			} else {
				holder.roomType.setVisibility(View.VISIBLE);
			}
			// 三种情况
			// 1:显示冷藏室
			// 2:显示变温室
			// 3:显示冷冻室
			if (foods.get(0).storeid == 1) {
				holder.roomType.setText("冷藏室");
			} else if (foods.get(0).storeid == 2) {
				holder.roomType.setText("变温室");
			} else if (foods.get(0).storeid == 3) {
				holder.roomType.setText("冷冻室");
			}

			// 如果与上一个相同箱室，则改变title显示样式
			if (position != 0) {
				List<FridgeFood> preFoods = maps.get(position - 1);
				if (preFoods.size() != 0 && foods.get(0).storeid == preFoods.get(0).storeid) { // 与上一个相同箱室，则改变title显示样式
					holder.roomType.setLayoutParams(blankParams); // 设置显示高度
					holder.roomType.setTextColor(0xFFFFFFFF); // 设置字体颜色
				} else {
					holder.roomType.setLayoutParams(titleParams); // 设置显示高度
					holder.roomType.setTextColor(0xFF1BA1E5); // 设置字体颜色
				}
			}
			// The type label, like the compartment, is taken from the first food, so all foods in
			// a row are shown under that one type.
			holder.foodType.setText(foods.get(0).basetype);
			// Built again on each bind, with the fragment's current delete mode and this row's
			// selection map.
			RoomGridChildAdapter adapter = new RoomGridChildAdapter(context, fragment.isDeleteMode, maps.get(position),
					selectList.get(position));
			holder.myGridView.setAdapter(adapter);
			holder.myGridView.setOnTouchListener(new GridViewOnTouchListener());
			holder.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
					// position selects the row and position2 the food within that row's list.
					FridgeFood fridgeFood = maps.get(position).get(position2);
					fragment.onFoodItemClick(fridgeFood, position, position2, (CheckBox) view
							.findViewById(R.id.selectBox));
				}
			});

		}
		return convertView;
	}

	private static class ViewHolder {
		TextView roomType;
		TextView foodType;
		MyGridView myGridView;
	}

}
