/*
 * Collects a drug name and a list of intake times, then saves them to the server. The public
 * save(hour, minutes) inserts a formatted time at the head of data, and deletePositon removes one.
 * Clicks on the edit icon or text toggle flag, and the toggle copies flag into every entry. New
 * entries take the current flag as well. The title bar's save button runs save2Server, which
 * checks the name and the list and POSTs the token code, selected fridge id, name, room type and
 * the comma-joined times. When errorCode is 0 it posts an AddDrugEventObj on EventBus and
 * finishes.
 */
package com.briletix.fridge.ty.remind;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.AddDrugAdapter;
import com.briletix.fridge.ty.common.BaseActivity;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.eventbus.obj.AddDrugEventObj;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.obj.AddDrugInfo;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDrugAcivity extends BaseActivity implements View.OnClickListener {

	private EditText mDrugName; // 药品名称
	private Button mAddDrugBtn;

	/**
	 * Taken from the "type" extra and sent unchanged as the "room" parameter.
	 */
	private String type;
	private ImageView mEditBtn;
	private TextView mEditText;
	private ListView mList;
	private RelativeLayout mLayout;
	private List<AddDrugInfo> data;
	private AddDrugAdapter adapter;
	/**
	 * true is normal mode (edit icon shown) and false is edit mode (edit text shown); every
	 * AddDrugInfo in data carries the same value.
	 */
	private boolean flag = true;
	private LinearLayout mAddDruglayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_drug_activity);
		initHead();

		setTitleText("添加药品");
		type = getIntent().getStringExtra("type");
		initView();
	}

	private void initView() {
		
		flag = true;
		// The title bar's cancel-edit view is reused as the save button; its click reaches
		// save2Server through onClick.
		title_edit_layout.setVisibility(View.VISIBLE);
		title_edit.setVisibility(View.INVISIBLE);
		
		title_cancel_edit.setVisibility(View.VISIBLE);
		title_cancel_edit.setText("保存");
		mLayout = (RelativeLayout) findViewById(R.id.layout);
		title_cancel_edit.setOnClickListener(this);
		mDrugName = (EditText) findViewById(R.id.add_drug_name);
		mAddDrugBtn = (Button) findViewById(R.id.add_drugtime_btn);
		mList = (ListView) findViewById(R.id.adddrug_list);
		mEditBtn = (ImageView) findViewById(R.id.adddrug_edit);
		mEditText = (TextView) findViewById(R.id.adddrug_edit_txt);
		mEditText.setOnClickListener(this);
		mEditBtn.setVisibility(View.VISIBLE);
		mEditText.setVisibility(View.INVISIBLE);
		mEditBtn.setOnClickListener(this);
		mAddDrugBtn.setOnClickListener(this);
		data = new ArrayList<AddDrugInfo>();
		// The adapter is given this same data list, and each later change to data is followed by
		// refreshList.
		adapter = new AddDrugAdapter(this, data);
		mList.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.title_edit_cancel:
			save2Server();
			break;
		case R.id.add_drugtime_btn:// 添加时间
			// A new popup is created on each tap and shown at the bottom of mLayout.
			AddDrugPopupWindow window = new AddDrugPopupWindow(this);
			window.showAtLocation(mLayout, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.adddrug_edit:
		case R.id.adddrug_edit_txt:
			// With no times in the list the toggle does nothing, so flag and the icon and text
			// visibility stay unchanged.
			if (data.size()!=0) {
				if(flag){
					flag = false;
					mEditText.setVisibility(View.VISIBLE);
					mEditBtn.setVisibility(View.INVISIBLE);
					for (int i = 0; i < data.size(); i++) {
						AddDrugInfo info = data.get(i);
						info.setFlag(false);
					}
				}else{
					flag = true;
					mEditText.setVisibility(View.INVISIBLE);
					mEditBtn.setVisibility(View.VISIBLE);
					for (int i = 0; i < data.size(); i++) {
						AddDrugInfo info = data.get(i);
						info.setFlag(true);
					}
				}
				adapter.refreshList(data);
			}

			break;

		default:
			
			break;
		}

	}
	
	private void save2Server(){

		// The name is checked first, so an empty name shows its own toast even when no times have
		// been added.
		if(TextUtils.isEmpty(mDrugName.getText().toString())){
			Toast.makeText(this, "请输入药品名...", Toast.LENGTH_SHORT).show();
		}else{
			if(data.size()!=0){
				loadDialog.show();
				RequestParams params = new RequestParams();
				// The stored token code and the currently selected fridge id tell the server which
				// user and device the drug belongs to.
				params.put("code", InfoSharedPreferences.getSharedPreferences(AddDrugAcivity.this).getToken().code);
				params.put("fridgeid", Constant.getSelectDevId());
				params.put("drugname", mDrugName.getText().toString());
				params.put("room", type);
				// Joins the times in list order, newest first because save inserts at index 0, so
				// ["21:00","08:30"] becomes "21:00,08:30" once the trailing comma is removed.
				StringBuffer buf = new StringBuffer();
				for(int i = 0;i<data.size();i++){
					buf.append(data.get(i).getTime()).append(",");
				}
				if(buf.length()>0){
					buf.deleteCharAt(buf.length()-1);
				}
				params.put("taketime",buf.toString());
				

				HttpUtil.post("http://test.example:8080/medical/adduserdrug",
						params,
						new TextHttpResponseHandler() {

							
							@Override
							public void onSuccess(int statusCode, Header[] headers, String responseString) {
								LogUtils.Loge("drugremind", "msg is "+(responseString));
								loadDialog.dismiss();
								try {
									JSONObject obj = new JSONObject(responseString);
									// getInt and getString throw JSONException when the key is
									// absent; the catch only prints the stack trace, so no toast
									// appears and the screen stays open.
									int code = obj.getInt("errorCode");
									String msg = obj.getString("message");
									// optString returns an empty string when the reply has no
									// "recordid".
									String recordid = obj.optString("recordid");
									if (code == 0) {
										Toast.makeText(AddDrugAcivity.this, "保存成功...", Toast.LENGTH_SHORT).show();
										
										AddDrugEventObj eventObj = new AddDrugEventObj();
										eventObj.drugName = mDrugName.getText().toString();
										eventObj.recordid = recordid;
										// The event carries the same list object as data, not a
										// separate list.
										eventObj.time = data;
										EventBus.getDefault().post(eventObj);
										
										AddDrugAcivity.this.finish();
									}else{
										Toast.makeText(AddDrugAcivity.this, msg, Toast.LENGTH_SHORT).show();
									}
									

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									String responseString, Throwable throwable) {
								loadDialog.dismiss();
								Toast.makeText(AddDrugAcivity.this, "请检查网络连接...", Toast.LENGTH_SHORT).show();
							}
						});
				
				
				
			}else{
				Toast.makeText(AddDrugAcivity.this, "请添加时间...", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * temPos must be a valid index into data, or remove throws. Emptying the list switches back to
	 * normal mode so the edit text is not left showing.
	 */
	public void deletePositon(int temPos) {
		
		data.remove(temPos);
		adapter.refreshList(data);
		if(data.size()==0){
			flag = true;
			mEditBtn.setVisibility(View.VISIBLE);
			mEditText.setVisibility(View.INVISIBLE);
		}
	}

	public void save(int hour, int minutes) {
		AddDrugInfo info = new AddDrugInfo();
		// A 24-hour value picks the label: 12 and later gives 下午 (afternoon) and 0 to 11 gives 上午
		// (morning).
		if (hour >= 12) {
			info.setQuantum("下午");
		} else {
			info.setQuantum("上午");
		}
		// The new entry takes the current mode, so an entry added during edit mode matches the
		// others.
		info.setFlag(flag);
		StringBuffer sb = new StringBuffer();
		// Pads single digits with a zero, so hour 7 and minutes 5 become "07:05", while 14 and 30
		// stay "14:30".
		sb.append(hour < 10 ? "0" + hour : hour).append(":")
				.append(minutes < 10 ? "0" + minutes : minutes);
		info.setTime(sb.toString());
		// The entry goes in at index 0, so the newest time is listed first and is also sent first
		// in taketime.
		data.add(0, info);
		adapter.refreshList(data);
	}

}
