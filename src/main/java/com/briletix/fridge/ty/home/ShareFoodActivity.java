/*
 * Lets the user pick one shareable food from a server-provided grid, edit its explanation and
 * blessing texts, enter a recipient name, and hand everything to ShareToActivity. onCreate binds
 * and sizes the views, wires the two click targets, then posts one request whose response fills
 * the header texts, the image and mData. mData is the same list object the ShareFoodAdapter holds,
 * so selection flags written by setItemClick show up on the next refresh. The adapter calls back
 * into setItemClick, which keeps at most one item selected and mirrors it into isSelect, picUrl
 * and the text fields that onClick sends on.
 */
package com.briletix.fridge.ty.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.MyGridView;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.obj.ShareFoodListObj;
import com.briletix.fridge.ty.util.Constant;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 分享食材
 * 
 */
public class ShareFoodActivity extends MainBaseActivity implements
		View.OnClickListener, DialogInterface.OnDismissListener {

	private ImageView back_btn;
	private ImageView share_btn;
	private TextView title;
	/**
	 * True while some item is selected; onClick refuses to share without it.
	 */
	private boolean isSelect = false;
	private ImageView share_top_icon;
	private TextView share_count;
	private TextView explain_line;
	private TextView bless_tx;
	private TextView explain_edit;
	private EditText bless_edit;
	private TextView explain_tx;
	private TextView bless_layout;
	private TextView explain_layout;
	private EditText share_name_edit;
	private View share_name_cover;
	private TextView bottom_line;
	private MyGridView gridView;
	private ShareFoodAdapter mAdapter;
	private List<ShareFoodListObj.ShareFoodItemObj> mData;
	/**
	 * Url of the selected item, set by setItemClick and passed on as the shared picture.
	 */
	private String picUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sharefood);
		setView();
		setListener();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initData() {
		showProgressDialog("正在加载...", this);
		// Created before the request so the adapter built below wraps the same instance that the
		// response later fills.
		mData = new ArrayList<ShareFoodListObj.ShareFoodItemObj>();
		RequestParams params = new RequestParams();
		HttpUtil.post(UrlManager.getShareFood(), params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ShareFoodActivity.this.showToast("获取数据失败 ");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Gson gson = new Gson();
						ShareFoodListObj result = null;
						try {
							// Surrounding whitespace is trimmed before parsing; a syntax error
							// becomes a null result so it takes the same failure path.
							result = gson.fromJson(responseString.trim(),
									ShareFoodListObj.class);
						} catch (JsonSyntaxException e) {
							result = null;
						}
						// A nonzero return code counts as failure just like an unparsable body.
						if (result == null || result.getReturncode() != 0) {
							ShareFoodActivity.this.showToast("获取数据失败 ");
						} else {
							title.setText(result.getTitle());

							bless_tx.setText(result.getWishtitle());
							explain_tx.setText(result.getWishcontent());
							bless_layout.setText(result.getDesctitle2());
							explain_layout.setText(result.getDesctitle1());

							// 设置图片
							ImageLoader.getInstance().displayImage(
									result.getImage(), share_top_icon,
									Constant.options);

							// 设置食材列表
							List<ShareFoodListObj.ShareFoodItemObj> t_itemList = result
									.getShareFoodlist();
							// On the first load the first food is preselected so sharing works
							// without a tap; setItemClick(0, true) below then fills picUrl and the
							// text fields from that item.
							if (!isSelect) {
								t_itemList.get(0).setSelect(true);
								isSelect = true;
							}
							// The adapter shares mData, so appended items appear after
							// notifyDataSetChanged.
							mData.addAll(t_itemList);
							mAdapter.notifyDataSetChanged();
							if (isSelect) {
								setItemClick(0, true);
							}

						}
					}

					@Override
					public void onFinish() {
						// Runs after either callback, so the progress dialog closes on success and
						// failure alike.
						dismissProgressDialog();
					}
				});
		mAdapter = new ShareFoodAdapter(this, mData);
		gridView.setAdapter(mAdapter);
	}

	private void setListener() {
		back_btn.setOnClickListener(this);
		findViewById(R.id.share_iconly).setOnClickListener(this);
	}

	private void setView() {
		back_btn = (ImageView) findViewById(R.id.share_back);
		share_btn = (ImageView) findViewById(R.id.share_icon);
		title = (TextView) findViewById(R.id.share_headtitle);
		share_top_icon = (ImageView) findViewById(R.id.share_top_icon);
		share_count = (TextView) findViewById(R.id.share_count);
		explain_line = (TextView) findViewById(R.id.explain_line);
		bless_tx = (TextView) findViewById(R.id.bless_tx);
		explain_edit = (TextView) findViewById(R.id.explain_edit);
		bless_edit = (EditText) findViewById(R.id.bless_edit);
		explain_tx = (TextView) findViewById(R.id.explain_tx);
		bless_layout = (TextView) findViewById(R.id.bless_layout);
		explain_layout = (TextView) findViewById(R.id.explain_layout);
		share_name_edit = (EditText) findViewById(R.id.share_name_edit);
		share_name_cover = findViewById(R.id.share_name_cover);
		bottom_line = (TextView) findViewById(R.id.bottom_line);
		gridView = (MyGridView) findViewById(R.id.shareGridView);

		// 设置高度
		share_top_icon.getLayoutParams().width = MyApplication.mScreenWidth
				* 720 / 720;
		share_top_icon.getLayoutParams().height = MyApplication.mScreenWidth
				* 320 / 720;
		share_count.getLayoutParams().width = MyApplication.mScreenWidth * 144
				/ 720;
		share_count.getLayoutParams().height = MyApplication.mScreenWidth * 40
				/ 720;
		share_count.setVisibility(View.GONE);
		share_btn.getLayoutParams().width = MyApplication.mScreenWidth * 40
				/ 720;
		share_btn.getLayoutParams().height = MyApplication.mScreenWidth * 36
				/ 720;
		explain_line.getLayoutParams().width = MyApplication.mScreenWidth * 500
				/ 720;
		share_name_cover.getLayoutParams().width = MyApplication.mScreenWidth * 124
				/ 720;
		share_name_cover.getLayoutParams().height = MyApplication.mScreenWidth * 40
				/ 720;
		share_name_edit.getLayoutParams().width = MyApplication.mScreenWidth * 120
				/ 720;
		share_name_edit.getLayoutParams().height = MyApplication.mScreenWidth * 36
				/ 720;
		bottom_line.getLayoutParams().width = MyApplication.mScreenWidth * 80
				/ 720;
		// Integer division truncates: on a 1000-pixel screen the line is 1000*2/720 = 2 pixels,
		// not 2.78.
		bottom_line.getLayoutParams().height = MyApplication.mScreenWidth * 2
				/ 720;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_back:
			// 返回
			finish();
			break;
		case R.id.share_iconly:
			// 分享
			if (isSelect) {
				String toName = share_name_edit.getText().toString();
				// An empty recipient name stops the share with a hint toast; the break leaves the
				// switch without starting ShareToActivity.
				if (toName == null || toName.equals("")) {
					showToast(getString(R.string.toName));
					break;
				}
				Intent intent = new Intent(ShareFoodActivity.this,
						ShareToActivity.class);
				intent.putExtra("explain", explain_edit.getText().toString());
				intent.putExtra("bless", bless_edit.getText().toString());
				intent.putExtra("picUrl", picUrl);
				intent.putExtra("toName", toName);
				startActivity(intent);
			} else {
				Toast.makeText(this, "请选择需要分享的食材", 500).show();
			}
			break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	/**
	 * Keeps a single selection: for position 2 and b true, item 2 is flagged and every other item
	 * cleared, then picUrl and both texts come from item 2. With b false every item ends up
	 * cleared and the texts are emptied, so onClick will refuse to share. position must be a valid
	 * index in mData.
	 */
	public void setItemClick(int position, boolean b) {
		for (int i = 0; i < mData.size(); i++) {
			if (i == position) {
				mData.get(i).setSelect(b);
			} else {
				mData.get(i).setSelect(false);
			}
		}
		if (b) {
			isSelect = true;
			picUrl = mData.get(position).getUrl();
			explain_edit.setText(mData.get(position).getDesc1().trim());
			bless_edit.setText(mData.get(position).getDesc2().trim());
		} else {
			isSelect = false;
			explain_edit.setText("");
			bless_edit.setText("");
		}
		// Pushes the updated flags to the grid so the cover overlay moves to the selected item.
		mAdapter.refreshList(mData);
	}

}
