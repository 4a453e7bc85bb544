/*
 * Shows a titled grid of dishes passed in by the launching Intent and opens a video detail screen
 * for the tapped dish. onCreate reads the "intent_title" string and the "intent_dish" serialized
 * list, and setupView then binds the title, the back view and the grid, and gives that same list
 * to the adapter. Item clicks look up dishes in that list by grid position. Leaving with the back
 * key or the back view plays the same left-to-right exit animation.
 */
package com.briletix.fridge.foodlife;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.briletix.fridge.common.GridViewOnTouchListener;
import com.briletix.fridge.entity.Dish;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;

import java.util.List;

public class DishListActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	
	private TextView mTitle;
	private GridView mGridView;
	private FridgeDishAdapter mAdapter;
	private String mTitleName;
	
	/**
	 * The same list object is handed to the adapter, so grid positions match indexes here.
	 */
	private List<Dish> baseList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dishlist);
		getActionBar().hide();
		
		Intent intent = getIntent();
		mTitleName = intent.getStringExtra("intent_title");
		// Unchecked cast of whatever the sender put under "intent_dish"; if it is absent, the
		// adapter turns null into an empty list.
		baseList = (List<Dish>) intent.getSerializableExtra("intent_dish");
		setupView();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed() has finished the activity, so the slide animation
		// applies to this exit.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
	private void setupView() {
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(mTitleName);
		findViewById(R.id.back).setOnClickListener(this);
		
		mGridView = (GridView) findViewById(R.id.mGridView);
		// Null items start the adapter empty; the real list arrives through updateData below.
		mAdapter = new FridgeDishAdapter(this, (int) (MyApplication.screenWidth/3.0), null);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnTouchListener(new GridViewOnTouchListener());
		
		mAdapter.updateData(baseList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		onDishSelect(baseList.get(position));
	}
	
	/**
	 * The dish is nested under "dish" in a Bundle, which goes into the Intent under "bundle".
	 */
	public void onDishSelect(Dish dish) {
		Intent it = new Intent(this, DishDetailVideoActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("dish", dish);
		it.putExtra("bundle", b);
		startActivity(it);
	}

	@Override
	public void onClick(View v) {
		// Only the back view is registered with this listener, so any click here closes the
		// screen.
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

}
