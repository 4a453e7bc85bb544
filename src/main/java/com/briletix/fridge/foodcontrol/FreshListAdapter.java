/*
 * Lists the app's foods grouped by freshness, one row per group, with each row holding a nested
 * list driven by a FreshListChildAdapter. setData takes the groups from the application-wide
 * freshFood map and builds a parallel list of per-group selection maps, all unchecked. Each row's
 * child adapter gets its group and its selection map, so checkbox changes land in selectList,
 * which getChoseList exposes and onSelectAll overwrites. Taps on a food go to the fragment with
 * the group index, the index within the group and that row's checkbox. updateData must be called
 * after the shared map changes, and it clears every selection.
 */
package com.briletix.fridge.foodcontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.briletix.fridge.common.GridViewOnTouchListener;
import com.briletix.fridge.common.MyListView;
import com.briletix.fridge.common.PublicAdapter;
import com.briletix.fridge.entity.FridgeFood;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class FreshListAdapter extends PublicAdapter {

	private HashMap<Integer, List<FridgeFood>> maps;
	private Context context;
	private LayoutInflater inflater;
	private FoodControlFragment fragment;

	/**
	 * One map per group, at the same index as in maps; each maps an index inside that group to
	 * whether that food is checked.
	 */
	private List<HashMap<Integer, Boolean>> selectList; // 每个适配器都有自己的选中状态list

	public FreshListAdapter(Context context, FoodControlFragment fragment) {
		this.context = context;
		this.fragment = fragment;
		inflater = LayoutInflater.from(context);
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
		// Groups are read as keys 0 to size-1, so the source map must use consecutive integer keys
		// starting at 0.
		maps = MyApplication.getInstance().freshFood;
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
		// The redraw recreates every row's child adapter, which reads the new values back into the
		// checkboxes.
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.foodcontrol_fresh_list_item, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.fresh = (TextView) convertView.findViewById(R.id.fresh);
			holder.myListView = (MyListView) convertView.findViewById(R.id.myListView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		List<FridgeFood> foods = maps.get(position); // 通过下标获取数据
		// The row's status text comes from the group's first food, so each group must be
		// non-empty; codes 2 and 4 share one label.
		if (foods.get(0).fresh == 1) {
			holder.fresh.setText("正常");
		}
		if (foods.get(0).fresh == 2 || foods.get(0).fresh == 4) {
			holder.fresh.setText("预警");
		}
		if (foods.get(0).fresh == 3) {
			holder.fresh.setText("过期");
		}

		// Only the first row hides its title.
		if (position == 0) { // 如果是第一个item，则隐藏title
			holder.title.setVisibility(View.GONE);
		} else {
			holder.title.setVisibility(View.VISIBLE);
		}

		// A new child adapter is built on every bind and takes the fragment's current delete mode,
		// so switching that mode shows up once the list is redrawn.
		FreshListChildAdapter adapter = new FreshListChildAdapter(context, fragment.isDeleteMode, maps.get(position),
				selectList.get(position));
		holder.myListView.setAdapter(adapter);
		holder.myListView.setOnTouchListener(new GridViewOnTouchListener());
		// position is the group row and position2 the food within it; for example, the third food
		// of the second group arrives as 1 and 2.
		holder.myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
				FridgeFood fridgeFood = maps.get(position).get(position2);
				fragment.onFoodItemClick(fridgeFood, position, position2, (CheckBox) view.findViewById(R.id.selectBox));
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		TextView title;
		TextView fresh;
		MyListView myListView;
	}

}
