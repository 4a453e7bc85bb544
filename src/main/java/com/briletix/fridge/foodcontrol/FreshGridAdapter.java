/*
 * Feeds an outer list of freshness groups taken from MyApplication.freshFood, where each row holds
 * a nested MyGridView backed by a FreshGridChildAdapter. Alongside the data it keeps selection
 * state: for each group, a map from child index to checked, created all false in setData. That
 * state is passed to the child adapters and returned by getChoseList. updateData rebuilds it
 * whenever freshFood changes, which clears all checks. Taps on a child go to the fragment with the
 * group index, the child index and that cell's CheckBox.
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
import com.briletix.fridge.common.MyGridView;
import com.briletix.fridge.common.PublicAdapter;
import com.briletix.fridge.entity.FridgeFood;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FreshGridAdapter extends PublicAdapter {

	private LayoutInflater inflater;
	private Context context;
	private FoodControlFragment fragment;
	
	public FreshGridAdapter(Context context, FoodControlFragment fragment) {
		this.context = context;
		this.fragment = fragment;
		inflater = LayoutInflater.from(context);
		setData();
	}
	
	@Override
	public void updateData(){
		setData();
		notifyDataSetChanged();
	}

	
	/**
	 * Keyed by group index from 0 to size - 1; setData and getView both look groups up with
	 * maps.get(i).
	 */
	private HashMap<Integer, List<FridgeFood>> maps;
	
	/**
	 * Parallel to maps: entry i holds the checked flags for group i, keyed by child index.
	 */
	private List<HashMap<Integer, Boolean>> selectList;
	private void setData() {
		maps = MyApplication.getInstance().freshFood;
		selectList = new ArrayList<HashMap<Integer, Boolean>>();
		
		for(int i = 0; i< maps.size(); i++){
			HashMap<Integer, Boolean> conver = new HashMap<Integer, Boolean>();
			for(int j = 0; j< maps.get(i).size(); j++){
				conver.put(j, false);
			}
			selectList.add(conver);
		}
	}

	@Override
	public void onSelectAll(boolean isCheck) {
		for(HashMap<Integer, Boolean> map:selectList){
			for(Integer key:map.keySet()){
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
		return this.maps.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.foodcontrol_fresh_grid_item, parent, false);

			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.fresh = (TextView) convertView
					.findViewById(R.id.fresh);
			holder.myGridView = (MyGridView) convertView
					.findViewById(R.id.myGridView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		List<FridgeFood> list = maps.get(position);
		
		// The label comes from the group's first item, so each group must be non-empty; freshness
		// 2 and 4 both count as a warning.
		if (list.get(0).fresh == 1) {
			holder.fresh.setText("正常");
		}
		if (list.get(0).fresh == 2 || list.get(0).fresh == 4) {
			holder.fresh.setText("预警");
		}
		if (list.get(0).fresh == 3) {
			holder.fresh.setText("过期");
		}

		// The first group's title is hidden, and every later group shows it.
		if (position == 0) {
			holder.title.setVisibility(View.GONE);
		} else {
			holder.title.setVisibility(View.VISIBLE);
		}

		// A new child adapter is built on every bind, using the fragment's current delete mode and
		// the group's shared selection map, so a redraw reflects changes to either.
		FreshGridChildAdapter adapter = new FreshGridChildAdapter(
				context, fragment.isDeleteMode, maps.get(position), selectList.get(position));
		holder.myGridView.setAdapter(adapter);
		holder.myGridView.setOnTouchListener(new GridViewOnTouchListener());
		holder.myGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int childPosition, long id) {
						// position is final, so each listener keeps the group it was bound for.
						FridgeFood fridgeFood = maps.get(position).get(childPosition);
						fragment.onFoodItemClick(fridgeFood, position, childPosition, (CheckBox)view.findViewById(R.id.selectBox));
					}
				});

		return convertView;
	}

	private static class ViewHolder {
		TextView title;
		TextView fresh;
		MyGridView myGridView;
	}

}
