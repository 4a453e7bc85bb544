/*
 * Shows and controls the fridge's scheduled thaw. The fridge's own state arrives as UnFreezeObj
 * events: onEvent strips the frame header, decodes the payload into UnfreezeDataValue, and
 * updateUI picks a layout. When the switch bit is on, the server's reservation record supplies the
 * minutes already elapsed and the fridge supplies the 16-bit remaining minutes. These drive a pie
 * chart and a one-minute Handler countdown that calls setUnfreezeFinish at zero. When the switch
 * is off, the server record decides between the idle layout and the finish dialog. Setting or
 * cancelling a reservation updates the server first and sends the command to the fridge only on
 * success.
 */
package com.briletix.fridge.ty.unfreeze;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.base.view.PieChartView;
import com.briletix.fridge.ty.common.BaseActivity;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.eventbus.obj.UnFreezeObj;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.obj.UnfreezeObj;
import com.briletix.fridge.ty.slkdata.ControlManager;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;
import com.briletix.fridge.ty.util.bindAndDataUtils;
import com.briletix.fridge.ty.view.CustomDialog;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class UnFreezeActivity extends BaseActivity implements View.OnClickListener{
	
	private PieChartView unfreeze_piechart;
	private ImageView unfreeze_start_icon;
	private TextView unfreeze_start_txt;
	
	private View unfreeze_ready_layout;
	private View unfreeze_progress_layout;
	private TextView unfreeze_percent;
	private LinearLayout unfreeze_clock_layout;
	private TextView unfreeze_clock_txt;
	private Button unfreeze_set_btn;
	private Button unfreeze_reset_btn;
	private ImageView unfreeze_pie_start_icon;
	/**
	 * Starts with a zero switch, so a tap on the set button before the first event opens the time
	 * picker rather than the cancel dialog.
	 */
	private UnfreezeDataValue dataBody = new UnfreezeDataValue();
	/**
	 * Reused buffer for the payload bytes of each event; it is cleared before every fill.
	 */
	private List<Byte> data;
	/**
	 * Last reservation record read from the server by updateUIForFreeze.
	 */
	private UnfreezeObj obj ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unfreeze_activity);
		data = new ArrayList<Byte>();
		// Registered before the status query in initData so the fridge's reply can reach onEvent.
		EventBus.getDefault().register(this);
		initHead();
		setTitleText("预约解冻");
		initView();
		initData();
	}
	
	private void initView() {
		unfreeze_piechart = (PieChartView)findViewById(R.id.unfreeze_piechart);
		unfreeze_start_icon = (ImageView)findViewById(R.id.unfreeze_start_icon);
		unfreeze_start_txt = (TextView)findViewById(R.id.unfreeze_start_txt);
		
		unfreeze_ready_layout = findViewById(R.id.unfreeze_ready_layout);
		unfreeze_pie_start_icon = (ImageView)unfreeze_ready_layout.findViewById(R.id.unfreeze_pie_icon);
		
		unfreeze_progress_layout = findViewById(R.id.unfreeze_progress_layout);
		unfreeze_percent = (TextView)findViewById(R.id.unfreeze_percent);
		unfreeze_clock_layout = (LinearLayout)findViewById(R.id.unfreeze_clock_layout);
		unfreeze_clock_txt = (TextView)findViewById(R.id.unfreeze_clock_txt);
		unfreeze_set_btn = (Button)findViewById(R.id.unfreeze_set_btn);
		unfreeze_reset_btn = (Button)findViewById(R.id.unfreeze_reset_btn);
		unfreeze_set_btn.setOnClickListener(this);
		unfreeze_reset_btn.setOnClickListener(this);
	}
	
	private void initData() {
		loadDialog.show();
		// The idle layout shows until the fridge's reply arrives. The loading dialog is dismissed
		// only in onEvent, so it stays up if no reply comes.
		setUnfreezeFade() ;
		// 查询冰箱的解冻状态 (查询帧内容 0x09)
		ControlManager.getInstance().QueryStatus(Constant.getSelectDevId(), 0x09);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown and marks the activity destroyed, so a getunfreeze reply that
		// arrives later does not touch the views.
		handler.removeCallbacks(runnable);
		flag = false;
		destroyed = true;
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Handles each status frame from the fridge. A null payload only dismisses the loading dialog.
	 */
	public void onEvent(UnFreezeObj unFreezeObj){
		byte[] tempValue = unFreezeObj.data;
		loadDialog.dismiss();
		if(tempValue != null) {
			dataBody = new UnfreezeDataValue();
			// Any running countdown is stopped before the new state is drawn, so repeated events
			// never schedule two minute ticks at once.
			flag = false ;
			handler.removeCallbacks(runnable) ;
			LogUtils.Logd("fridgelog", bindAndDataUtils.byte2String(tempValue, tempValue.length));
			// Scans for a 0x09 byte right after 0x03 or 0x02 and takes everything after it as the
			// payload. Example: [0xAA, 0x02, 0x09, s, …] stops at index 2 and copies from index 3.
			// If no such pair exists, the payload is empty. getDataFromBytes ignores an empty
			// payload, so the switch stays at zero.
			int i = 1;
			while(i < tempValue.length && 
					!(tempValue[i] == 0x09 && (tempValue[i-1] == 0x03 || tempValue[i-1] == 0x02))){
				i++;
			}
			i++;
			data.clear();
			while(i<tempValue.length) {
				data.add(tempValue[i]);
				i++;
			}
			dataBody.getDataFromBytes(data.toArray(new Byte[data.size()]));
			updateUI();
		}
	}
	
	private void updateUI() {
		// Switch bit on means the fridge is counting down.
		if(dataBody.get_switch() == 0x01) {
			//已经设置解冻
			updateUIForFreeze();
		}
		else {
			// With the fridge idle, the server record tells whether a reservation still exists.
			// Status 0 means none, so the idle layout stays. Any other status means the reserved
			// time has passed, so the finish dialog is shown and the record is cancelled.
			RequestParams params = new RequestParams();  
			params.put("code",InfoSharedPreferences.getSharedPreferences(this).getToken().code);
			params.put("fridgeid", Constant.getSelectDevId());
			HttpUtil.post("http://test.fridge.example:8080/mfridge/user/getunfreeze", params, new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String content) {
					try {
						Gson gson = new Gson() ;
						UnfreezeObj unfreezeObj = gson.fromJson(content , UnfreezeObj.class) ;
						int status = unfreezeObj.getResult().getStatus() ;
						if (status == 0) {
							setUnfreezeFade() ;
						}else {
							setUnfreezeFinish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// A network failure here leaves the layout unchanged.
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				}
			});
			
		}
	}
	
	/**
	 * Tells the user the reserved time has been reached, returns to the idle layout and asks the
	 * server to drop the reservation. The server's answer is ignored either way. It is called from
	 * updateUI and when the countdown reaches zero.
	 */
	private void setUnfreezeFinish() {
		CustomDialog customDialog = new CustomDialog(this);
		customDialog.buildIconDialog(new CustomDialog.onClickListener() {
			
			@Override
			public void save() {
			}
			
			@Override
			public void cancel() {
			}
		}, "预约解冻时间已经达到", R.drawable.unfreeze_finish_dialog_icon);
		
		//取消已经设置的解冻时间
		setUnfreezeFade();
		RequestParams params = new RequestParams();  
		params.put("code",InfoSharedPreferences.getSharedPreferences(this).getToken().code);
		params.put("fridgeid", Constant.getSelectDevId());
		HttpUtil.post("http://test.fridge.example:8080/mfridge/user/cancleunfreeze", params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	}
	
	private void setUnfreezeFade() {
		unfreeze_start_txt.setText("解冻模式未开启");
		unfreeze_progress_layout.setVisibility(View.INVISIBLE);
		unfreeze_ready_layout.setVisibility(View.VISIBLE);
		unfreeze_pie_start_icon.setImageResource(R.drawable.unfreeze_start_icon);
		unfreeze_set_btn.setText("预约时间");
		
		unfreeze_clock_layout.setVisibility(View.GONE);
		unfreeze_start_icon.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the counting-down layout and starts the countdown from the fridge's remaining minutes
	 * plus the server's elapsed minutes.
	 */
	private void updateUIForFreeze() {
		unfreeze_start_icon.setVisibility(View.VISIBLE);
		unfreeze_clock_layout.setVisibility(View.VISIBLE);
		unfreeze_start_txt.setText("解冻模式已开启");
		unfreeze_progress_layout.setVisibility(View.VISIBLE);
		unfreeze_ready_layout.setVisibility(View.INVISIBLE);
		unfreeze_set_btn.setText("取消预约");
		
		// Joins the two bytes as an unsigned big-endian count of remaining minutes; masking with
		// 0xFF stops a negative byte from sign-extending. Example: high 0x01 and low 0x2C give
		// 0x012C, which is 300 minutes.
		int high = dataBody.get_high();
		high = high&0x000000FF;
		high = high<<8;
		high = high^(0x000000FF&dataBody.get_low());
		high = high&0xFFFF;
		maxValue = high;
		
		RequestParams params = new RequestParams();  
		params.put("code",InfoSharedPreferences.getSharedPreferences(this).getToken().code);
		params.put("fridgeid", Constant.getSelectDevId());
		HttpUtil.post("http://test.fridge.example:8080/mfridge/user/getunfreeze", params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				try {
					Gson gson = new Gson() ;
					obj = gson.fromJson(content , UnfreezeObj.class) ;
					int errorCode = obj.getErrorCode() ;
					// The destroyed check keeps a reply that lands after onDestroy from drawing on
					// a dead screen.
					if (errorCode == 0 && !destroyed) {
						SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						//最近一次预约解冻的时间
						java.util.Date oldDate = s.parse(obj.getResult().getRecordtime()); 
						//当前时间
						java.util.Date now = new java.util.Date();
						// The pie range is elapsed plus remaining minutes. Example: elapse 30 and
						// maxValue 90 give a range of 120, a percent of round(25.0) = 25 and the
						// text "1小时30分钟后预约解冻".
						elapse = obj.getResult().getDiffMinutes();
						long maxRange = elapse + maxValue;
						unfreeze_piechart.setMaxValue(maxRange);
						unfreeze_piechart.setCurValue(elapse);
						int percent =Math.round(elapse*1.0f/maxRange*100);
						unfreeze_percent.setText(percent+"");
						unfreeze_clock_txt.setText(maxValue/60+"小时"+maxValue%60+"分钟后预约解冻");
						
						//设置定时任务
						flag = true;
						handler.postDelayed(runnable,1 * 60 * 1000);
					}
				} catch (Exception e) {
					e.printStackTrace() ;
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(UnFreezeActivity.this, "请检查网络...", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	private long elapse; //已经过的解冻分钟数
	private int maxValue = -1; //剩余时间
	private boolean flag = false; //循环
	/**
	 * Set in onDestroy and read by the getunfreeze reply.
	 */
	private boolean destroyed = false;
	/**
	 * Created on the activity's thread, so its messages can update views. Each message counts one
	 * minute: elapsed goes up by one and remaining goes down by one. When remaining reaches zero
	 * the loop stops and setUnfreezeFinish runs; otherwise the pie, percent and clock text are
	 * redrawn. Example: elapse 30 and maxValue 90 become 31 and 89, giving a percent of
	 * round(25.8) = 26.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			elapse += 1;
			maxValue -= 1;
			if(maxValue == 0){
				flag =false;
				handler.removeCallbacks(runnable);
				setUnfreezeFinish();
			}
			else{
				unfreeze_piechart.setCurValue(elapse);
				int percent =Math.round(elapse*1.0f/(elapse + maxValue)*100);
				unfreeze_percent.setText(percent+"");
				unfreeze_clock_txt.setText(maxValue/60+"小时"+maxValue%60+"分钟后预约解冻");
			}
		}
	};

	/**
	 * Sends one tick and schedules itself a minute later while flag is true; clearing flag or
	 * calling removeCallbacks ends the loop.
	 */
	private Runnable runnable =new Runnable() {
		public void run() {
			if(flag){
				handler.sendEmptyMessage(0);
				handler.postDelayed(this,1 * 60 * 1000);
			}
		};
	};
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.unfreeze_set_btn:
			// The button's meaning follows the last decoded switch bit: on means cancel, off means
			// set a time.
			if(dataBody.get_switch() == 0x01) {
				// 取消预约时间
				Toast.makeText(this, "点击了取消预约", Toast.LENGTH_SHORT).show();
				CustomDialog customDialog = new CustomDialog(this);
				customDialog.buildCloudDeleteDialog(new CustomDialog.onClickListener() {
					@Override
					public void save() {
						
						// The server reservation is cancelled first. Only on success is the fridge
						// told to clear its time, by sending a value of 0.
						RequestParams params = new RequestParams();  
						params.put("code",InfoSharedPreferences.getSharedPreferences(UnFreezeActivity.this).getToken().code);
						params.put("fridgeid", Constant.getSelectDevId());
						HttpUtil.post("http://test.fridge.example:8080/mfridge/user/cancleunfreeze", params, new TextHttpResponseHandler() {
							
							@Override
							public void onSuccess(int statusCode, Header[] headers, String responseString) {
								// The pie is reset here; the fridge's answer to the cancel brings the idle layout.
								unfreeze_piechart.setCurValue(0.0f);
								ControlManager.getInstance().ControlUnfreeze(Constant.getSelectDevId(), 0);
							}
							
							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
								Toast.makeText(UnFreezeActivity.this, "请检查网络连接...", Toast.LENGTH_SHORT).show();
							}
						});
					}
					
					@Override
					public void cancel() {
					}
				},"取消预约后，温度将回到初始状态","");
			}
			else {
				//设置解冻时间
				Toast.makeText(this, "设置时间", Toast.LENGTH_SHORT).show();
				UnFreezePopWindow popWindow = new UnFreezePopWindow(this);
				popWindow.showAtLocation((View) findViewById(R.id.layout),Gravity.BOTTOM, 0, 0);
			}
			break;
		// Reset always opens the time picker, whatever the current state.
		case R.id.unfreeze_reset_btn:
			Toast.makeText(this, "重置时间", Toast.LENGTH_SHORT).show();
			UnFreezePopWindow popWindow = new UnFreezePopWindow(this);
			popWindow.showAtLocation((View) findViewById(R.id.layout),Gravity.BOTTOM, 0, 0);
			break;
		}
	}

	/**
	 * Books the reservation on the server, then on success sends the total minutes to the fridge;
	 * for example, 2 hours 30 gives 150. Success leaves the loading dialog up, and onEvent
	 * dismisses it when the next UnFreezeObj arrives.
	 */
	public void setUnfreezeTime(int remind_hour, int remind_min) {
		loadDialog.show();
		RequestParams params = new RequestParams();  
		params.put("code",InfoSharedPreferences.getSharedPreferences(this).getToken().code);
		params.put("fridgeid", Constant.getSelectDevId());
		HttpUtil.post("http://test.fridge.example:8080/mfridge/user/reservunfreeze", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				ControlManager.getInstance().ControlUnfreeze(Constant.getSelectDevId(), remind_hour * 60 + remind_min);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				loadDialog.dismiss();
				Toast.makeText(UnFreezeActivity.this, "请检查网络请求...", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
