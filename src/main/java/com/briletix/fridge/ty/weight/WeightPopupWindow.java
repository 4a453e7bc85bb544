/*
 * Shows a dropdown list of food choices as a popup anchored by its caller. Tapping a row passes
 * the row's position to the hosting SelectFragment.
 */
package com.briletix.fridge.ty.weight;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.WeightAdapter;
import com.briletix.fridge.ty.obj.WeightFoodObj;
import com.briletix.fridge.ty.weight.fragment.SelectFragment;

import java.util.List;

public class WeightPopupWindow extends PopupWindow implements
		AdapterView.OnItemClickListener {

	private ListView list;
	private WeightAdapter adapter;
	private List<WeightFoodObj.WeightFoodListItemObj> data;
	private Context context;
	private Fragment ft;

	public WeightPopupWindow(Context context, Fragment ft, String foodid,
			List<WeightFoodObj.WeightFoodListItemObj> data) {
		super(context);

		this.context = context;
		this.data = data;
		this.ft = ft;
		// The adapter receives foodid together with the food list.
		adapter = new WeightAdapter(context, data, foodid);

		View view = LayoutInflater.from(context).inflate(R.layout.weight_pop,
				null);
		list = (ListView) view.findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);

		// Full width, with the height fitted to the list.
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setWidth(LayoutParams.MATCH_PARENT);

		// An empty drawable background, together with focusable and outside-touchable, lets
		// touches outside the popup and the back key dismiss it.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		this.setContentView(view);
		this.setAnimationStyle(R.style.pop_style);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only a SelectFragment host receives the position, and the popup itself stays open after
		// a click.
		if (ft instanceof SelectFragment) {
			((SelectFragment) ft).selectPos(position);
		}
	}
}
