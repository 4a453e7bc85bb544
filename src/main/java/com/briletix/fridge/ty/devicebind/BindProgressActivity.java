/*
 * Runs the screen that puts a scanned device onto the user's home Wi-Fi and then activates it. The
 * flow starts in onCreate, which hands a MyHandler to the shared SlkManager and fills the network
 * picker from a scan that is retried when it comes back empty. The Next button checks the chosen
 * network and starts one of two branches. On Android M and later, the user joins the device
 * hotspot by hand and confirms it in a dialog. On older releases, the app joins the network itself
 * and waits for message 22. Every later stage reports back as a numbered Message to MyHandler,
 * which switches the layout and sets the binding flag that controls how the screen can be left.
 */
package com.briletix.fridge.ty.devicebind;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.service.AnswerActivity;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;
import com.briletix.fridge.ty.util.NetUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 功   能 ：配置wifi
 */
public class BindProgressActivity extends MainBaseActivity implements View.OnClickListener, DialogInterface.OnDismissListener{
    private String TAG = "BindProgressActivity";
	private RoundProgressBar mRoundProgressBar;
	private RelativeLayout set_netlayout;
	private RelativeLayout set_linklayout;
	private RelativeLayout net_layout;
	private TextView chosed_net;
	private TextView chosed_netType;
	private TextView chosed_netbtn;
	private TextView link_text;
	private TextView link_success;
	private EditText pass_net;
	private CheckBox pass_netbtn;
	private CheckBox remmber_pass;
	private TextView no_net;
	private ImageView addfridge_back;
	private Button nextBtn;
	private Button cancelBtn;
	private Button ok_btn;
	private ListPopupWindow mListPop;
	private List<WifiItem> WIFIlist;
	private TextView link_warning;
	private TextView link_sOrf;
	private SlkManager slkManager;
	/**
	 * Last percentage drawn on the round bar; only refreshProgress writes it.
	 */
	private float progress = 0;
	/**
	 * True from hideLayot until a final success, failure or cancel message; while it is set, the
	 * back key only shows a warning and the back icon asks for confirmation.
	 */
	private boolean binding = false;
	private String mQRCode;
	private String cur_WIFIName;
	private String cur_WIFIPawd;
	/**
	 * Default preferences used as a map from SSID to saved password, written in begainBind and
	 * read in setNetPd.
	 */
	private SharedPreferences pre;
	private MyHandler handler;
	private WifiItem selectWifi;
	/**
	 * Counts scans that came back empty; setWifiList stops asking for new scans once it reaches 5.
	 */
	private int scanDevWifiAp = 0;
    /**
     * Device hotspot SSID taken from the QR code in begainBind; it is compared against the current
     * Wi-Fi and against the deviceSSID reported in message 18.
     */
    private String qrSSID;
	/**
	 * The QR code text must arrive in the "qrcode" extra; without it begainBind has no hotspot
	 * SSID to work with.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_fridgelayout);
		mQRCode = getIntent().getStringExtra("qrcode");
		pre = PreferenceManager.getDefaultSharedPreferences(BindProgressActivity.this);
		handler = new MyHandler();
		slkManager = MyApplication.slkManager;
		// Runs before setupview because initData may already start a scan, and its reply must
		// reach this activity's handler.
		slkManager.ChanageHandle(this, handler);
		setupview();
	}

	/**
	 * Binds every view, keeps the network form visible and the progress panel hidden, then loads
	 * the data.
	 */
	private void setupview() {
		set_netlayout = (RelativeLayout) findViewById(R.id.set_netlayout);
		set_netlayout.setVisibility(View.VISIBLE);
		set_linklayout = (RelativeLayout) findViewById(R.id.set_linklayout);
		set_linklayout.setVisibility(View.GONE);
		net_layout = (RelativeLayout) findViewById(R.id.net_layout);
		chosed_net = (TextView) findViewById(R.id.chosed_net);
		chosed_netType = (TextView) findViewById(R.id.chosed_netType);
		chosed_netbtn = (TextView) findViewById(R.id.chosed_netbtn);
		chosed_netbtn.setOnClickListener(this);
		link_success = (TextView) findViewById(R.id.link_success);
		link_text = (TextView) findViewById(R.id.link_text);
		link_warning = (TextView) findViewById(R.id.link_warning);
		link_sOrf = (TextView) findViewById(R.id.link_sOrf);
		pass_net = (EditText) findViewById(R.id.pass_net);
		pass_netbtn = (CheckBox) findViewById(R.id.pass_netbtn);
		pass_netbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean ischecked) {
				// Switches how the password field is shown, then puts the cursor back at the end,
				// since changing the input type moves the selection.
				if (ischecked) {
					// 无文本类型时密码以明文显示
					pass_net.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
					Editable etable = pass_net.getText();
					Selection.setSelection(etable, etable.length());
				} else {
					pass_net.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					Editable etable = pass_net.getText();
					Selection.setSelection(etable, etable.length());
				}
			}
		});
		no_net = (TextView) findViewById(R.id.no_net);
		// Wraps the help text in an underline tag so it looks like a link; tapping it opens the
		// help page for Wi-Fi connection failures.
		no_net.setText(Html.fromHtml("<u>" + getString(R.string.no_net) + "</u>"));
		no_net.setOnClickListener(this);
		remmber_pass = (CheckBox) findViewById(R.id.remmber_pass);
		addfridge_back = (ImageView) findViewById(R.id.addfridge_back);
		addfridge_back.setOnClickListener(this);

		mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar1);
		nextBtn = (Button) findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(this);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(this);
		ok_btn = (Button) findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(this);

		initData();
	}

	/**
	 * Shows a busy dialog that setWifiList or message 9 closes, then preselects the network the
	 * phone is on now, by SSID only.
	 */
	private void initData() {
		showProgressDialog(getResources().getString(R.string.get_wifiList), BindProgressActivity.this);
		selectWifi = new WifiItem();
		LogUtils.Logi(TAG, "get wifi list" + scanDevWifiAp);
		setWifiList();
		cur_WIFIName = slkManager.getCurrentWIFI();
		selectWifi.setSSID(cur_WIFIName);
		setNetPd();

	}

	/**
	 * Refills the form for selectWifi: it clears the field, then loads any password saved under
	 * that SSID.
	 */
	private void setNetPd() {
		pass_net.setText("");
		cur_WIFIName = selectWifi.getSSID();
		chosed_net.setText(cur_WIFIName);
		cur_WIFIPawd = pre.getString(selectWifi.getSSID(), "");
		if (cur_WIFIPawd != null && !cur_WIFIPawd.equals("")) {
			pass_net.setText(cur_WIFIPawd);
		}
		// A WPA network shows the type label and the visibility toggle; any other network hides
		// them and drops any saved password. When capabilities are empty, as for the entry built
		// in initData, the visibility is left unchanged.
		if (selectWifi.getcapabilities() != null && !selectWifi.getcapabilities().equals("")) {
			if (selectWifi.capabilities.contains("WPA")) {
				chosed_netType.setVisibility(View.VISIBLE);
				pass_netbtn.setVisibility(View.VISIBLE);
			} else {
				chosed_netType.setVisibility(View.GONE);
				pass_netbtn.setVisibility(View.GONE);
				pass_net.setText("");
			}
		}
	}

	private void showPopWindow() {
		if (mListPop != null) {
			mListPop.show();
		}
	}

	/**
	 * Builds the picker from the manager's list. Take the case where the list is empty and fewer
	 * than 5 scans have run: it asks for a new scan and returns, and message 8 calls it again.
	 * After the fifth empty result, the else branch builds an empty popup and closes the busy
	 * dialog.
	 */
	private void setWifiList() {
		WIFIlist = new ArrayList<WifiItem>();
		WIFIlist = slkManager.getWIFIDeviceAP(false);
		if (WIFIlist.size() == 0 && scanDevWifiAp < 5) {
			scanDevWifiAp += 1;
			LogUtils.Logi(TAG,"get wifi List" + scanDevWifiAp);
			slkManager.getWifiList();
		} else {

			// Finds the entry whose SSID matches the current selection and sets the password
			// controls from its WPA capability.
			for (int i = 0; i < WIFIlist.size(); i++) {
				if (WIFIlist.get(i).getSSID().equals(selectWifi.getSSID())) {
					if (WIFIlist.get(i).capabilities.contains("WPA")) {
						chosed_netType.setVisibility(View.VISIBLE);
						pass_netbtn.setVisibility(View.VISIBLE);
					} else {
						chosed_netType.setVisibility(View.GONE);
						pass_netbtn.setVisibility(View.GONE);
						pass_net.setText("");
					}
				}
			}
			dismissProgressDialog();

			// A new popup replaces the old one on each successful run, anchored under the network
			// row and shifted 100 px left.
			mListPop = new ListPopupWindow(BindProgressActivity.this);
			mListPop.setWidth(LayoutParams.WRAP_CONTENT);
			mListPop.setHeight(LayoutParams.WRAP_CONTENT);
			mListPop.setHorizontalOffset(-100);
			mListPop.setAnchorView(net_layout);
			mListPop.setModal(true);
			mListPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Stores the whole scan entry, with BSSID, frequency and capabilities, so
					// bindFridge can skip its SSID lookup.
					selectWifi = WIFIlist.get(position);
					setNetPd();
					mListPop.dismiss();
				}
			});
			wifiAdapter adapter = new wifiAdapter(BindProgressActivity.this, WIFIlist);
			mListPop.setAdapter(adapter);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_net:
			Intent intent = new Intent(BindProgressActivity.this, AnswerActivity.class);
			intent.setAction("ACTION_QUESTION_CONNECT_WIFI_FAIL");
			startActivity(intent);
			break;
		case R.id.chosed_netbtn:
			showPopWindow();
			break;
		case R.id.addfridge_back:
			// While binding, leaving needs confirmation in a dialog; otherwise the screen returns
			// RESULT_OK at once.
			if (binding) {
				ResultDlg("正在配置设备，确定要退出?");
			} else {
				bindOk();
			}
			break;
		case R.id.next_btn:
			//              隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if(imm != null) {
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			}
			//              连接设备
			bindFridge();
			break;
		case R.id.cancel_btn:
			// Asks the manager to stop; message 6 or 7 reports the outcome.
			slkManager.stopConfigureDeviceToDirectAP();
			break;
		case R.id.ok_btn:
			bindOk();
			break;
		}

	}
	/**
	 * Returns RESULT_OK with the launching intent on every exit path, including cancel and
	 * failure.
	 */
	private void bindOk() {
		Intent intent = getIntent();
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Checks the input before any connection is tried. Each failed check closes the busy dialog
	 * and shows a toast.
	 */
	private void bindFridge() {
		showProgressDialog("正在检查设置", BindProgressActivity.this);
		cur_WIFIPawd = pass_net.getText().toString();
        if (!NetUtils.isWifiEnabled(BindProgressActivity.this)) {
            dismissProgressDialog();
            toast(getResources().getString(R.string.open_net_warning));
        } else {
            // An empty BSSID means the selection came from initData with only an SSID, so the full
            // entry is looked up by SSID; if several match, the last one wins.
            if ((selectWifi.getBSSID() == null || selectWifi.getBSSID().equals("")) && WIFIlist != null) {
                for (int i = 0; i < WIFIlist.size(); i++) {
                    if (selectWifi.getSSID().equals(WIFIlist.get(i).getSSID())) {
                        selectWifi = WIFIlist.get(i);
                    }
                }
            }
            // Frequencies are in MHz, so 2437 passes and 5180 is rejected as a 5 GHz network.
            if (selectWifi.getfrequency() > 5000) {
                dismissProgressDialog();
                toast(getResources().getString(R.string.G_warning));
            } else {
                if (selectWifi.getcapabilities() != null && selectWifi.getcapabilities().contains("WPA")) {
                    // A WPA network with a password made only of spaces counts as having no
                    // password.
                    if (cur_WIFIPawd == null || cur_WIFIPawd.trim().equals("")) {
                        dismissProgressDialog();
                        toast(getResources().getString(R.string.wifi_pwd_null));
                    } else {
                        //                  连接上AP
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            begainBind();
                        } else {
                            slkManager.connectAPBySSID(cur_WIFIName,
                                    cur_WIFIPawd);
                        }
                    }
                } else {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        begainBind();
                    } else {
                        slkManager.connectAPBySSID(cur_WIFIName, cur_WIFIPawd);
                    }
                }
            }
        }
	}

	/**
	 * Saves the typed password under the SSID when remember is checked, then gets the hotspot SSID
	 * from the QR code.
	 */
	private void begainBind() {
		if (remmber_pass.isChecked()) {
			SharedPreferences.Editor et = pre.edit();
			et.putString(cur_WIFIName, pass_net.getText().toString());
			et.commit();
		}
		qrSSID = slkManager.getSSIDFromQRCode(mQRCode);
        // On M and later the user must join the hotspot by hand (type 0 dialog). Older releases
        // switch to the progress panel and let the manager configure the device.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dismissProgressDialog();
            showConnectDevWIFI(0, qrSSID + " 默认密码12345678");
        } else {
//            配置到路由器
            dismissProgressDialog();
            hideLayot();
            slkManager.startConfigureDeviceToDirectAP(cur_WIFIName, cur_WIFIPawd,qrSSID);
        }
	}

	/**
	 * Sends a dialog button message to the OnClickListener in msg.obj. The dialog is held through
	 * a WeakReference, so the handler does not keep it alive.
	 */
	class ButtonHandler extends Handler {
		private WeakReference<DialogInterface> mDialog;

		public ButtonHandler(DialogInterface dialog) {
			mDialog = new WeakReference<DialogInterface>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DialogInterface.BUTTON_POSITIVE:
			case DialogInterface.BUTTON_NEGATIVE:
			case DialogInterface.BUTTON_NEUTRAL:
				((DialogInterface.OnClickListener) msg.obj).onClick(mDialog.get(), msg.what);
				break;
			}
		}
	}

	public void onDismiss(DialogInterface dialog) {

	}

	/**
	 * Confirmation dialog with a single button; confirming leaves through bindOk, and closing it
	 * keeps the screen open.
	 */
	private void ResultDlg(String result)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(
				BindProgressActivity.this);
		builder.setTitle(getResources().getString(R.string.reminder)).setMessage(result);
		builder.setPositiveButton(getResources().getString(R.string.determine),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						bindOk();
					}
				});
		builder.show();
	}

	/**
	 * Type 0 asks the user to join the device hotspot, which is then checked against qrSSID. Type
	 * 1, from message 36, asks them to return to the router, which is checked against
	 * cur_WIFIName.
	 */
	private void showConnectDevWIFI(int type, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(BindProgressActivity.this);
		builder.setTitle("配置热点");
		builder.setMessage("请到 设置->无线局域网 选择网络连接到 " + msg);
		// 点击确定的操作
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which) {
                // 阻止对话框在点击后关闭
                try {
                    // Marks the dialog as not showing, so the dismiss that follows the click does
                    // nothing and the dialog stays up while Wi-Fi settings open.
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);

			}
		});
		builder.setNegativeButton("我已连接", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
				//  点击我已连接操作
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					//  获取当前连接wifi的SSID
					if(type == 0) {
					    // The SSID check ignores case. On a match, the progress panel is shown and
					    // the router SSID, password and capabilities are sent to the device over
					    // its hotspot.
					    if(slkManager.getCurrentWIFI().equalsIgnoreCase(qrSSID)) {
					        field.set(dialog,true);
					        hideLayot();
					        slkManager.configDeviceToWifi(cur_WIFIName, cur_WIFIPawd, selectWifi.getcapabilities(), qrSSID);
					    } else {
					        field.set(dialog,false);
					        toast("当前网络未连接到设备热点");
					    }
					} else {
					    if(slkManager.getCurrentWIFI().equalsIgnoreCase(cur_WIFIName)) {
					        field.set(dialog,true);
					        // Back on the router, the device is registered by its hotspot SSID;
					        // the outcome comes back as message 18.
					        slkManager.addDeviceBySSID(qrSSID);
					    } else {
					        field.set(dialog,false);
					        toast("当前网络未连接到" + cur_WIFIName);
					    }
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		});
		// The dialog cannot be closed with back or an outside tap; only the two buttons act on it.
		builder.setCancelable(false);
		builder.create().getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
		builder.show();
	}

	/**
	 * Switches to the progress panel, fills the adding text with qrSSID and sets binding.
	 */
	protected void hideLayot() {
		set_netlayout.setVisibility(View.GONE);
		set_linklayout.setVisibility(View.VISIBLE);
		link_text.setText(R.string.linking);
		String sss = getResources().getString(R.string.adding_fridge);
        sss = String.format(sss, qrSSID);
		link_warning.setText(sss);
		binding = true;
		LogUtils.Logi("SLK begain bind===", "wifi ssid=" + cur_WIFIName + "  qrSSID=" + qrSSID);

	}

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Draws the new value only while the stored progress is 100 or less, but always updates the
	 * step text.
	 */
	private void refreshProgress(float progressValue, String curStepDes) {

		if (progress <= 100) {
			progress = progressValue;
			mRoundProgressBar.setProgress(progress);
		}
		link_text.setText(curStepDes);
	}

	public void toast(String string) {
		Toast.makeText(BindProgressActivity.this, string, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Runs on the main thread, so every case may touch views. Messages 4 and 18 set
	 * Constant.freshControl to true on activation; 5 also sets it to true, and the other outcomes
	 * that touch it set it to false.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String error = "";
			switch (msg.what) {
			case 8:// 获取WIFI成功
				LogUtils.Logi(TAG,"get wifi list success");
				// The scan finished, so the list is rebuilt, and setWifiList may ask for yet
				// another scan.
				setWifiList();
				break;
			case 9:// 获取WIFI失败
				LogUtils.Logi(TAG,"get wifi list failed");
				Constant.freshControl = false;
				error = bundle.getString("error");
				dismissProgressDialog();
				toast(getResources().getString(R.string.get_wifi_list_failed) + error);
				link_warning.setText(getResources().getString(R.string.get_wifi_list_failed) + qrSSID);
				link_sOrf.setVisibility(View.VISIBLE);
				link_sOrf.setText(error);
				cancelBtn.setVisibility(View.GONE);
				ok_btn.setVisibility(View.VISIBLE);
				break;
			case 1:// 配网到WIFI成功
				LogUtils.Logi(TAG,"config success,activing");
				toast(getResources().getString(R.string.config_activing));
				link_text.setText(getResources().getString(R.string.activing));
				// Configuration succeeded, so activation by QR code follows; message 4 or 5
				// reports the result.
				slkManager.activeDeviceByQRCode(mQRCode);
				break;
			case 2:// 配网到WIFI失败
                error = bundle.getString("error");
				LogUtils.Logi(TAG,"config device failed" + error);
                // Clearing binding lets the back key leave; the cancel button stays visible for
                // another try.
                binding = false;
                Constant.freshControl = false;
                link_warning.setText(getResources().getString(R.string.config_failed) + qrSSID);
                link_sOrf.setVisibility(View.VISIBLE);
                link_sOrf.setText(error);
                cancelBtn.setVisibility(View.VISIBLE);
                ok_btn.setVisibility(View.GONE);
				break;
			case 4:// 激活成功
				LogUtils.Logi(TAG,"active success");
				binding = false;
				refreshProgress(100, getResources().getString(R.string.connect_success));
				link_success.setVisibility(View.VISIBLE);
				mRoundProgressBar.setVisibility(View.GONE);
				link_warning.setText(getResources().getString(R.string.added_dev_success) + qrSSID);
				cancelBtn.setVisibility(View.GONE);
				ok_btn.setVisibility(View.VISIBLE);
				Constant.freshControl = true;//添加成功后刷新列表
				break;
			case 5:// 激活失败
                binding = false;
                error = bundle.getString("error");
                LogUtils.Logi(TAG,"active failed====" + error);
                // The device list is marked for refresh even though activation failed.
                Constant.freshControl = true;
                link_warning.setText(getResources().getString(R.string.active_failed) + qrSSID);
                link_sOrf.setVisibility(View.VISIBLE);
                link_sOrf.setText(error);
                cancelBtn.setVisibility(View.GONE);
                ok_btn.setVisibility(View.VISIBLE);
				break;
			case 6:// 取消配网
				binding = false;
				toast(getResources().getString(R.string.stop_config_success));
				LogUtils.Logi(TAG,"stop config success");
				Constant.freshControl = false;
				// A confirmed stop ends the screen with RESULT_OK.
				bindOk();
				break;
			case 7:
                error = bundle.getString("error");
                LogUtils.Logi(TAG,"stop config failed" + error);
                toast(getResources().getString(R.string.stop_config_failed) + error);
                break;
			case 3:// 进度
				float totalStep = bundle.getFloat("totalStep");
				float curStep = bundle.getFloat("currentStep");
				String curStepDes = bundle.getString("currentStepDescription");
				
				if (totalStep > 0) {
					// Divides by totalStep + 1, so step messages never reach 100. For example,
					// step 2 of 4 gives 2 / 5 * 100 = 40, and step 4 of 4 gives 80; only the
					// success cases draw 100.
					refreshProgress((curStep / (totalStep + 1)) * 100, curStepDes);
				}
                LogUtils.Logi(TAG,"config device===" +  curStepDes);
				break;
            case 18:
                LogUtils.Logi(TAG,"added device to slk success");
                String deviceSSID = bundle.getString("deviceSSID");
                boolean isActivated = bundle.getBoolean("isActivated");
                boolean isAdded = bundle.getBoolean("isAdded");
                // Results for any other device SSID are ignored. Activated means done, added means
                // activate now, and not added means failure.
                if(deviceSSID.equals(qrSSID) && isActivated) {
                    binding = false;
                    refreshProgress(100, getResources().getString(R.string.connect_success));
                    link_success.setVisibility(View.VISIBLE);
                    mRoundProgressBar.setVisibility(View.GONE);
                    link_warning.setText(getResources().getString(R.string.added_dev_success) + qrSSID);
                    cancelBtn.setVisibility(View.GONE);
                    ok_btn.setVisibility(View.VISIBLE);
                    Constant.freshControl = true;
                } else if(deviceSSID.equals(qrSSID) && isAdded) {//已添加，未激活
                    LogUtils.Logi(TAG,"添加到SLK成功，但未激活,去激活");
//                  如果没有激活，就开始激活
                    slkManager.activeDeviceByQRCode(mQRCode);
                } else if(deviceSSID.equals(qrSSID) && !isAdded) {
                    LogUtils.Logi(TAG,getResources().getString(R.string.add_to_slk_failed));
                    Constant.freshControl = false;
                    link_warning.setText(getResources().getString(R.string.active_failed) + qrSSID);
                    link_sOrf.setVisibility(View.VISIBLE);
                    // error is still the empty string here, because this case never reads the
                    // bundle's error value.
                    link_sOrf.setText(error);
                    cancelBtn.setVisibility(View.GONE);
                    ok_btn.setVisibility(View.VISIBLE);
                }
                break;
            case 19:
                error = bundle.getString("error");
                toast(error + "配置设备失败");
                break;
            case 36:
                dismissProgressDialog();
                // The device has the router settings, so the user is sent back to the router
                // network (type 1 dialog).
                showConnectDevWIFI(1,cur_WIFIName);
                break;
            case 37:
                toast("将热点配置到路由器失败");
                break;
            case 22://连接AP成功
                LogUtils.Logi(TAG,"connect wifi success");
                dismissProgressDialog();
                // The pre-M join of the router succeeded, so the flow continues as a press of Next
                // would on M and later.
                begainBind();
                break;
            case 23://连接AP失败
                LogUtils.Logi(TAG,"connect wifi failed");
                dismissProgressDialog();
                String err = msg.getData().getString("error");
                toast(getResources().getString(R.string.connect_wifi_failed) + err);
                break;
            default:
                break;
			}
		}
	}
	/**
	 * Consumes back key presses: while binding it only warns, otherwise it ends the screen with
	 * RESULT_OK. Other keys are handled normally.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (binding) {
				    toast(getResources().getString(R.string.config_warning));
				} else {
					bindOk();
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
