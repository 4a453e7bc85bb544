/*
 * Wraps one page of the shelf: a grid of goods whose items open the goods detail screen with the
 * tapped GoodsInfo. The activity pushes a list in through updateView, which hands it to the grid
 * adapter and asks it to refresh.
 */
package com.briletix.fridge.ty.shoppingmall;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.MyGridView;
import com.briletix.fridge.ty.shoppingmall.pojo.GoodsInfo;
import com.briletix.fridge.ty.util.LogUtils;

import java.util.List;

public class GoodsShelfView extends LinearLayout {

    private static final String TAG = "GoodsShelfView";

    private MyGridView mGoodsGrid;
    private GoodsGridAdapter mGoodsGridAdapter;

    public GoodsShelfView(Context context) {
        super(context);

        // Inflates the page layout into this view itself, so initView can find the grid as a
        // child.
        LayoutInflater.from(context).inflate(R.layout.shoppingmall_goods_shelf_view, this, true);

        initView();
    }

    private void initView() {
        Log.d(TAG, "initView");
        mGoodsGrid = (MyGridView) findViewById(R.id.goodsGrid);
        mGoodsGridAdapter = new GoodsGridAdapter(this.getContext());
        mGoodsGrid.setAdapter(mGoodsGridAdapter);
        mGoodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "onItemClick, position is " + position);

                Intent intent = new Intent(GoodsShelfView.this.getContext(), GoodsDetailActivity.class);
                // The tapped item is read from the adapter, so it comes from the list last passed
                // to updateView.
                GoodsInfo info = (GoodsInfo) mGoodsGridAdapter.getItem(position);
                intent.putExtra("goodsInfo", info);
                GoodsShelfView.this.getContext().startActivity(intent);
            }
        });
    }

    public void updateView(List<GoodsInfo> data) {
        // data must not be null, since its size is read for the log before anything else.
        LogUtils.Logd(TAG, "updateView, data size is " + data.size());
        mGoodsGridAdapter.setData(data);
        mGoodsGridAdapter.updateView();
    }

}
