/*
 * Shows a list of no-fire recipes fetched from the server and opens a detail screen for a tapped
 * row. onCreate builds the empty list and adapter first, then posts the request. The response
 * handler parses the JSON with Gson into UnfireListObj and hands its item list to the adapter, so
 * initView must run before initData or the callback would find no adapter. A tap reads the row
 * back from the adapter and passes its id as "food_id" to UnfireItemActivity.
 */
package com.briletix.fridge.ty.unfire;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.UnfireAdapter;
import com.briletix.fridge.ty.common.BaseActivity;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.obj.UnfireListObj;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.branoro.msmartsdk.common.externalLibs.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class UnfireListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView list ;
	private UnfireAdapter adapter ;
	private UnfireListObj obj ;
	private List<UnfireListObj.UnfireListItemObj> data ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.un_fire_list_activity) ;
		initHead(); 
		setTitleText("无火烹饪");
		initView() ;
		initData();
	}

	private void initData() {
		loadDialog.show();
		RequestParams params = new RequestParams();  
		HttpUtil.post("http://test.fridge.example:8080/apps/unfire/list", params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int code, Header[] headers, String content) {
				LogUtils.Loge("fridgelog", "the content is " + content);
				loadDialog.dismiss();
				// Any parse problem is caught here and only printed, and the list keeps the rows
				// it had. This includes a body that Gson maps to null, which fails on
				// getUnfirelist.
				try {
					Gson gson = new Gson() ;
					obj = gson.fromJson(content , UnfireListObj.class) ;
					data = obj.getUnfirelist() ;
					adapter.refreshList(data) ;
				} catch (Exception e) {
					e.printStackTrace() ;
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				loadDialog.dismiss();
				Toast.makeText(UnfireListActivity.this, "请检查网络连接...", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initView() {
		// Starts empty so the list view has an adapter before the network reply arrives;
		// refreshList later swaps in the parsed rows.
		data = new ArrayList<UnfireListObj.UnfireListItemObj>() ;
		adapter = new UnfireAdapter(this , data) ;
		list = (ListView) findViewById(R.id.un_fire_list) ;
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The id check makes this listener act only on taps from the recipe list.
		switch (parent.getId()) {
		case R.id.un_fire_list :
			UnfireListObj.UnfireListItemObj obj = adapter.getItem(position) ;
			Intent intent = new Intent(this, UnfireItemActivity.class) ;
			intent.putExtra("food_id", obj.getId()) ;
			startActivity(intent);
			break;

		default:
			break;
		}
	}	
}
