/*
 * Shows a titled three-column grid of dishes passed in through the intent, with the title under
 * "intent_title" and the dish list under "intent_dish". Tapping a cell opens
 * DishDetailVideoActivity with that dish wrapped in a Bundle under "bundle"/"dish". The back
 * button and the system back key both close the page with the same slide-out animation.
 */
package com.briletix.fridge.ty.foodlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.GridViewOnTouchListener;
import com.briletix.fridge.ty.entity.Dish;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.main.MyApplication;

import java.util.List;

public class DishListActivity extends MainBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	
	private TextView mTitle;
	private List<Dish> baseList;
	private GridView mGridView;
	private FridgeDishAdapter mAdapter;
	private String mTitleName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dishlist);
		if (getActionBar() != null) getActionBar().hide();
		
		Intent intent = getIntent();
		mTitleName = intent.getStringExtra("intent_title");
		// Unchecked cast; the extra must be a serializable List of Dish.
		baseList = (List<Dish>) intent.getSerializableExtra("intent_dish");
		setupView();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
	private void setupView() {
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(mTitleName);
		findViewById(R.id.back).setOnClickListener(this);
		
		mGridView = (GridView) findViewById(R.id.mGridView);
		// Each cell is a third of the screen width, for example 1080 px gives 360 px cells.
		mAdapter = new FridgeDishAdapter(this, (int) (MyApplication.screenWidth / 3.0), null);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnTouchListener(new GridViewOnTouchListener());
		mAdapter.updateData(baseList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes baseList directly, so the adapter must show the same list in the
		// same order.
		Dish dish = baseList.get(position);
		onDishSelect(dish);
	}
	
	// 打开食谱详情页
	public void onDishSelect(Dish dish) {
		Intent intent = new Intent(this, DishDetailVideoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("dish", dish);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Only the back view has this listener, so any click here closes the page.
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
}
