/*
 * Keeps one shared bridge between the app and the device SDK's transport manager, for the one
 * device the app is currently working with. Building it registers two listeners: one for status
 * pushes (online, offline, binding, id change, family sharing) and one for data replies.
 * chanageDeviceId picks the current device and gives a new status object for the active mode.
 * Control methods then build a command body from a factory keyed by the device id, often choosing
 * 11 or 12 from the last decoded status flag, and pass it to sendData. Replies are decoded into
 * the status object, stored in Constant and signalled to the UI handlers.
 */
package com.briletix.fridge.ty.slkdata;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.devicebind.deviceInstance;
import com.briletix.fridge.ty.eventbus.obj.UnFreezeObj;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.main.MainActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.research.researchDataBodyDevStatus;
import com.briletix.fridge.ty.research.researchDataFactory;
import com.briletix.fridge.ty.unfreeze.UnfreezeDataBody;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;
import com.briletix.fridge.ty.util.bindAndDataUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;
import com.branoro.msmartsdk.openapi.MSmartTransportDataListener;
import com.branoro.msmartsdk.openapi.transport.MSmartTransportManager;

import java.util.Map;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class ControlManager {

	/**
	 * Also used as the start of longer log tags built in the data listener.
	 */
	private String TAG = "ControlManager";

	/**
	 * Created on the first getInstance call. unregisterTransportListener sets it back to null, so
	 * the next getInstance builds a new manager and registers new listeners.
	 */
	private static ControlManager instance;

	/**
	 * 消息发送器
	 */
	private MSmartTransportManager mTransportManager;

	/**
	 * 当前操作的设备
	 */
	private deviceInstance curInstance;

	/**
	 * Control methods set this to a command number before sending. If the device is online,
	 * sendData then overwrites it with the value returned by sendDataMessage.
	 */
	private int currentCommandId;

	/**
	 * UI handler of the current device screen. It receives 24 (status updated), 25 (request error)
	 * and 32 (offline). clearStatus sets it to null.
	 */
	private Handler handler;
	/**
	 * Receives the account-level pushes 55, 56 and 57, whichever device is current.
	 */
	private Handler mainHandler;
	/**
	 * Normal-mode status. Every toggle in normal mode reads one of its flags, so chanageDeviceId
	 * must have run with researchFlag false before any of those methods is called.
	 */
	private DataBodyDevStatus mDataBodyDevStatus;
	/**
	 * Chooses which status object is renewed, decoded and read: the research one when true, the
	 * normal one when false.
	 */
	private boolean researchFlag;
	/**
	 * Passed as the mode to QueryStatus_research when the current device comes online.
	 */
	private int mMode = 0; // 科研模式

	/**
	 * Static, so the activity from the last chanageDeviceId call outlives the instance.
	 */
	private static MainActivity context;

	/**
	 * On a new object every field checked here is still null, so each check passes. The
	 * constructor therefore always creates both listeners and tries to register them.
	 */
	private ControlManager() {
		if (mTransportManager == null) {
			// If the SDK returns no manager, registerTransportListener only logs and no pushes
			// arrive.
			mTransportManager = MSmartSDK.getInstance().getTransportManager();

			if (mSmartStatusNotifyListener == null) {
				mSmartStatusNotifyListener = new TransportListener();
			}

			if (mSmartTransportDataListener == null) {
				mSmartTransportDataListener = new SmartTransportDataListener();
			}

			registerTransportListener();
		}

	}

	/**
	 * Builds the instance and its listeners on the first call. Later calls return the same object
	 * until unregisterTransportListener clears it.
	 */
	public static ControlManager getInstance() {
		if (instance == null) {
			instance = new ControlManager();
		}
		return instance;
	}

	public void setMainHandler(Handler hand) {
		this.mainHandler = hand;
	}

	/**
	 * Call this before chanageDeviceId, because chanageDeviceId reads researchFlag to decide which
	 * status object to renew.
	 */
	public void setresearchFlag(boolean flag,int mode) {
		this.mMode = mode;
		this.researchFlag = flag;
	}

	/**
	 * 用来改变所操作的设备ID
	 */
	public void chanageDeviceId(deviceInstance mInstance, Handler hand,
			MainActivity con) {
		// Replaces the device, the UI handler and the activity together. Replies for any other
		// device id no longer reach the handler.
		this.curInstance = mInstance;
		this.handler = hand;
		context = con;
		// A new empty status object stops flags left from the previous device from deciding the
		// next toggle. The object for the other mode is left unchanged.
		if (researchFlag) {
			if (mResearchDataBodyDevStatus != null) {
				mResearchDataBodyDevStatus = null;
			}
			mResearchDataBodyDevStatus = new researchDataBodyDevStatus();
		}else {
			if (mDataBodyDevStatus != null) {
				mDataBodyDevStatus = null;
			}
			mDataBodyDevStatus = new DataBodyDevStatus();
		}

	}

	/**
	 * After this, normal-mode control methods pass the id check, but getDataFactory returns null,
	 * so they only log. Replies are still decoded only if a current device is set, so none reach
	 * the UI.
	 */
	public void clearStatus() {
		this.curInstance = null;
		this.handler = null;
	}

	/**
	 * 获取设备返回状态给主界面描述所需要的状态
	 */
	public DataBodyDevStatus getDataBodyDevStatus() {
		// Returns null until chanageDeviceId has run in normal mode. Each decoded reply replaces
		// the object.
		return mDataBodyDevStatus;
	}

	/**
	 * Research-mode status. The research toggles read its flags, and each research reply replaces
	 * it with the factory's result.
	 */
	private researchDataBodyDevStatus mResearchDataBodyDevStatus;

	/**
	 * Label for debug logs. QueryStatus_research and the research temperature methods set it, and
	 * onSuccess uses it as a prefix, so a reply is logged under the label of the last such
	 * command.
	 */
	private String log = "";
	private MSmartStatusNotifyListener mSmartStatusNotifyListener ;
	private MSmartTransportDataListener mSmartTransportDataListener ;

	/**
	 * Registers the data listener first, then the status listener. If the manager is missing,
	 * nothing is registered.
	 */
	private void registerTransportListener() {
		if (mTransportManager == null) {
			LogUtils.Logi(TAG, "SDK uninit");
		} else {
			LogUtils.Logi(TAG, "registerTransportListener---");
			mTransportManager
					.registerDataResponseListener(mSmartTransportDataListener);
			mTransportManager
					.registerSDKUpdateListener(mSmartStatusNotifyListener);
		}
	}

	/**
	 * Removes both listeners, then drops the manager and the shared instance. The old object has
	 * no manager after this, so callers must get a new one from getInstance.
	 */
	public void unregisterTransportListener() {
		LogUtils.Logi(TAG, "unregisterTransportListener");
		if (mSmartStatusNotifyListener != null){
			mTransportManager
			.unregisterSDKUpdateListener(mSmartStatusNotifyListener);
			mSmartStatusNotifyListener = null;
		}
	
		if (mSmartTransportDataListener != null){
			mTransportManager
			.unregisterDataResponseListener(mSmartTransportDataListener);
			mSmartTransportDataListener = null;
		}
		mTransportManager = null;
		instance = null;
	}
	
	//更新本地DeviceId
	protected void updateDevID(String preDeviceId, String curDeviceId) {
		// Updates the local id mapping first, so it changes even if the upload later fails.
		Constant.refreshDevId(preDeviceId, curDeviceId);
		// The token code is read from shared preferences through the application context.
		String code = InfoSharedPreferences.getSharedPreferences(
				MyApplication.mContext).getToken().code;
		RequestParams entity = new RequestParams();
		entity.put("code", code);
		entity.put("oldfridgeid", preDeviceId);
		entity.put("newfridgeid", curDeviceId);
		// the user code is kept out of the log
		LogUtils.Logd("更新设备信息", "url=="
				+ "http://api.fridge.example:8080/mfridge/user/resetfridgeid" + "params=="
				+ "oldfridgeid=" + preDeviceId + "&newfridgeid=" + curDeviceId);

		// Asynchronous post. Both callbacks only log the status code, and nothing retries on
		// failure.
		HttpUtil.post("http://api.fridge.example:8080/mfridge/user/resetfridgeid", entity,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						LogUtils.Logv("更新设备信息数据上传服务器失败", statusCode + "");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						LogUtils.Logv("更新设备信息绑定数据上传服务器成功", statusCode + "");

					}
				});

	}

	/**
	 * Handles SDK status pushes by code. Each case scans every map entry for the keys it needs,
	 * and a later entry for the same key overwrites an earlier one.
	 */
	class TransportListener implements MSmartStatusNotifyListener {

		@Override
		public void onNotify(int code, Map<String, Object> dataMap) {
			// Empty defaults let the equals checks run when a key is missing. Boolean.valueOf("")
			// gives false, so a missing isOnline counts as offline.
			String tem1DeviceId = "";
			String tem1IsOnline = "";
			String tem2DeviceId = "";
			String tem3DeviceId = "";
			String tem3NewDeviceId = "";
			String temDeviceId = "";
			String isOnlie = "";

			String push12Tips = "";
			
			String push_familyId = "";
			String push_login_account = "";
			String resp_admin_account = "";
			boolean resp_accept = false;
			
			switch (code) {
			case 6000:// 设备上线
				for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
					LogUtils.Logi(TAG,
							"code = " + code + "   key= " + entry.getKey()
									+ "   value : " + entry.getValue());

					switch (entry.getKey()) {

					case "deviceID":
						// 设备ID
						temDeviceId = entry.getValue().toString();
						break;
					case "isOnline":
						// 设备是否在线
						isOnlie = entry.getValue().toString();
						break;
					}

					// When the push is for the current device, the item is marked online and a
					// full status query is sent, research or normal, with type 0.
					if (curInstance != null
							&& temDeviceId.equals(curInstance.getDevItem()
									.getDeviceID())) {
						LogUtils.Logi(TAG, "device online send query order");
						curInstance.getDevItem().setOnline(true);
						if (researchFlag) {
							QueryStatus_research(curInstance.getDevItem()
									.getDeviceID(), mMode, 0);
						} else {
							QueryStatus(curInstance.getDevItem().getDeviceID(), 0);
						}
					}
				}
				LogUtils.Logi(TAG, "device online status temDeviceId=="
						+ temDeviceId + "isOnline==" + isOnlie);

				// Records the online state for any device id, not only the current one.
				Constant.refreshDevStatus(temDeviceId,
						Boolean.valueOf(isOnlie));

				break;
			// For a device going offline, the current-device check runs once, after all keys are
			// read.
			case 6001:// 设备掉线
				for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
					LogUtils.Logi(TAG,
							"code = " + code + "   key= " + entry.getKey()
									+ "   value : " + entry.getValue());

					switch (entry.getKey()) {

					case "deviceID":
						// 设备ID
						tem1DeviceId = entry.getValue().toString();
						break;
					case "isOnline":
						// 设备是否在线
						tem1IsOnline = entry.getValue().toString();
						break;
					}
				}

				if (curInstance != null
						&& tem1DeviceId.equals(curInstance.getDevItem()
								.getDeviceID())) {
					// Marking the item offline makes sendData refuse further commands until an
					// online push arrives.
					curInstance.getDevItem().setOnline(false);
					if (handler != null) {
						Message message_hide = Message.obtain(handler, 32);
						Bundle bundle_Offline = new Bundle();
						bundle_Offline.putString("offline", "code = " + code);
						message_hide.setData(bundle_Offline);
						message_hide.sendToTarget();
					}
				}

				LogUtils.Logi(TAG, "device offline status tem1DeviceId=="
						+ tem1DeviceId + "isOnline==" + tem1IsOnline);

				// The same per-device record as in the online case, here usually set to false.
				Constant.refreshDevStatus(tem1DeviceId,
						Boolean.valueOf(tem1IsOnline));
				break;
			case 6002:// 账号在另一地方登录，你被踢下线
				LogUtils.Logi(TAG, "user repet login");
				break;
			// 57 is sent only when a non-empty applianceId arrived and the main handler is set.
			// The tips text is passed on as it came, possibly empty.
			case 6004:// 设备已绑定
				LogUtils.Logi(TAG, "device repet active");
				for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
					LogUtils.Logi(TAG,
							"code = " + code + "   key= " + entry.getKey()
									+ "   value : " + entry.getValue());
					switch (entry.getKey()) {
					case "applianceId":
						tem2DeviceId = entry.getValue().toString();
						break;
					case "tips":
						push12Tips = entry.getValue().toString();
						break;
					}
				}

				if (tem2DeviceId != null && !tem2DeviceId.equals("") && mainHandler != null) {
					// 57: 设备已被其他绑定
					Message message_2 = Message.obtain(mainHandler, 57);
					Bundle bundleData = new Bundle();
					bundleData.putString("devId", tem2DeviceId);
					bundleData.putString("warningStr", push12Tips);
					message_2.setData(bundleData);
					message_2.sendToTarget();
				}
				break;
			case 6005:// 设备配网完成
				LogUtils.Logi(TAG, "device configuration");
				break;
			// If the old id is the current device, the current item is renamed in place.
			// updateDevID still runs for any device.
			case 6006:
				LogUtils.Logi(TAG, "device Id update");
				for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
					LogUtils.Logi(TAG,
							"code = " + code + "   key= " + entry.getKey()
									+ "   value : " + entry.getValue());
					switch (entry.getKey()) {
					case "curDeviceId":
						tem3NewDeviceId = entry.getValue().toString();
						break;

					case "preDeviceId":
						tem3DeviceId = entry.getValue().toString();
						break;
					}
				}
				// Without this rename, later id checks and sends for the current device would
				// still use the old id.
				if (curInstance != null
						&& tem3DeviceId.equals(curInstance.getDevItem()
								.getDeviceID())) {
					curInstance.getDevItem().setDeviceID(tem3NewDeviceId);
				}
				updateDevID(tem3DeviceId, tem3NewDeviceId);
				break;

			case 6007:// 消息推送Token不匹配或丢失
				LogUtils.Logi(TAG, code + "---deal push msg failed");

				break;
			// Of the keys read here, only homegroupId and loginAccount are forwarded. 55 is sent
			// only when a homegroupId was present.
			case 6010:
				for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
					LogUtils.Logi(TAG,
							"code = " + code + "   key= " + entry.getKey()
									+ "   value : " + entry.getValue());
					switch (entry.getKey()) {
					case "homegroupId":
						push_familyId = entry.getValue().toString();
						break;
					case "homegroupNumber":
						String push_family_number = entry.getValue().toString();
						break;
					case "userId":
						String push_userId = entry.getValue().toString();
						break;
					case "loginAccount": 
						push_login_account = entry.getValue().toString();
						break;
					case "tips":
						String push_tips = entry.getValue().toString();
						break;
					}
				}
				if (!push_familyId.equals("") && mainHandler != null) {
					// 55: 收到分享家庭邀请
					Message msgTem = Message.obtain(mainHandler, 55);
					Bundle bundleData = new Bundle();
					bundleData.putString("familyId", push_familyId);
					bundleData.putString("push_login_account", push_login_account);
					msgTem.setData(bundleData);
					msgTem.sendToTarget();
				}
			
				break;
			// Of the keys read here, only adminAccount and accept are forwarded. 56 is sent
			// whenever the main handler is set, even with no keys: the account is then empty and
			// accept is false.
			case 6011:
				for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
					LogUtils.Logi(TAG,
							"code = " + code + "   key= " + entry.getKey()
									+ "   value : " + entry.getValue());
					switch (entry.getKey()) {
					case "homegroupId":
						String resp_familyId = entry.getValue().toString();
						break;
					case "adminAccount":
						resp_admin_account = entry.getValue().toString();
						break;
					case "memAccount":
						String resp_access_account = entry.getValue().toString();
						break;
					case "accept":
						String resp_accept_string = entry.getValue().toString();
						// Boolean.valueOf is true only for "true", ignoring case. Any other text
						// gives false.
						resp_accept = Boolean.valueOf(resp_accept_string);
						break;
					case "homegroupNumber":
						String resp_familyNumber = entry.getValue().toString();
						break;
					case "tips":
						String  resp_tips = entry.getValue().toString();
						break;
					
					}
				}
				if (mainHandler != null) {
					// 56: 分享的家庭邀请已被接受
					Message msgTem = Message.obtain(mainHandler, 56);
					Bundle bundleData = new Bundle();
					bundleData.putString("resp_admin_account", resp_admin_account);
					bundleData.putBoolean("resp_accept", resp_accept);
					msgTem.setData(bundleData);
					msgTem.sendToTarget();
				}
			
			
				break;

			// Codes without a case here are ignored. 6002, 6005 and 6007 are only logged above.
			default:
				break;
			}

		}
	}

	/*
	 * 处理服务器与SDK通信之间的监听
	 */
	class SmartTransportDataListener implements MSmartTransportDataListener {

		/**
		 * Receives data replies. It reads the device id and raw bytes, sends unfreeze frames to
		 * the event bus, decodes the status and signals the current device's UI.
		 */
		@Override
		public void onSuccess(Map<String, Object> dataMap) {

			// Both stay null if their keys are missing from the map.
			String devId = null;
			byte[] data = null;

			for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
				LogUtils.Logi(TAG,
						"Data passthrough： key= " + entry.getKey()
								+ "   value: " + entry.getValue());

				switch (entry.getKey()) {
				case "messageId":// 消息ID

					break;
				case "deviceId":
					// 返回结果携带设备ID

					devId = entry.getValue().toString();
					break;
				case "data":
					// 获取数据透传的原始数据
					data = bindAndDataUtils.toByteArray(entry.getValue());
					break;
				} // switch (entry.getKey()) {

			} // for

			// 解冻应答 (32 字节帧, 内容以 0x09 开头) 交给 UnFreezeActivity
			if (data != null && data.length >= 32 && data[data.length - 32] == (byte) 0xAA
					&& data[data.length - 22] == 0x09) {
				// The offsets are counted from the end of the array. In a 40-byte reply, index 8
				// must be 0xAA and index 18 must be 0x09. The frame is also decoded as status
				// below.
				UnFreezeObj unFreezeObj = new UnFreezeObj();
				unFreezeObj.data = data;
				EventBus.getDefault().post(unFreezeObj);
			}
			// getDataFactory is non-null only while a current device is set, so replies are not
			// decoded without one. This holds in research mode too, even though that path uses the
			// reply's own devId.
			if (data != null && getDataFactory() != null) {
				// 保存运行状态
				if (researchFlag) {
					Log.d(log + "返回" + "==",
							bindAndDataUtils.byte2String(data, data.length));
					// The previous research status is passed in, and the factory's result becomes
					// the new status. Constant then stores it under the reply's device id.
					mResearchDataBodyDevStatus = getDataFactory_research(devId).createNoticeDataBody(mResearchDataBodyDevStatus, data, devId);
					Constant.refreshDevDataBodyDevStatus_research(mResearchDataBodyDevStatus, devId);
					LogUtils.Logi(TAG + "mResearchDataBodyDevStatus" + "===",
							mResearchDataBodyDevStatus + "---");
				}else {
					// The same flow for normal mode. The next toggle reads this result's flags.
					mDataBodyDevStatus = getDataFactory().createNoticeDataBody(
							mDataBodyDevStatus, data, devId);
					Constant.refreshDevDataBodyDevStatus(mDataBodyDevStatus,
							devId);
					LogUtils.Logi(TAG + "mDataBodyDevStatus" + "===",
							mDataBodyDevStatus + "---");
				}
			}

			// Message 24 carries no data. The UI is expected to fetch the status through
			// getDataBodyDevStatus.
			if (handler != null && curInstance != null
					&& devId.equals(curInstance.getDevItem().getDeviceID())) {
				// 24: 运行状态已更新
				Message message_04 = Message
						.obtain(handler, 24);
				message_04.sendToTarget();
			}
		}

		/**
		 * Handles failed replies. parseInt throws NumberFormatException if messageId or errorCode
		 * is not numeric. 25 is sent to the current handler whatever device id the reply names.
		 */
		@Override
		public void onFailure(Map<String, Object> dataMap) {
			int errorCode = 0;
			String errorMeg = "";
			String devId;
			int messageId;

			for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
				LogUtils.Logi(TAG,
						"Data passthrough： key= " + entry.getKey()
								+ "   value: " + entry.getValue());

				switch (entry.getKey()) {
				case "messageId":// 消息ID
					messageId = Integer.parseInt(String.valueOf(entry
							.getValue()));
					break;
				case "deviceId":
					// 返回结果携带设备ID
					devId = entry.getValue().toString();
					break;
				case "errorCode":// 03协议错误码
					errorCode = Integer.parseInt(String.valueOf(entry
							.getValue()));
					break;
				case "errorMsg":// 03协议错误描述
					errorMeg = entry.getValue().toString();
					break;
				} // switch (entry.getKey()) {

			}

			LogUtils.Logi(TAG + "---setDataResponseListener", "errorCode=="
					+ errorCode + "--errorMeg==" + errorMeg);

			if (handler != null) {
				// 25: 请求出错
				Message message_error = Message.obtain(handler,
						25);
				Bundle bundle_error = new Bundle();
				bundle_error.putString("errorString", errorMeg);
				message_error.setData(bundle_error);
				message_error.sendToTarget();
			}
		}

	}

	/**
	 * Returns a new factory for the current device's id on every call, or null with no current
	 * device. Callers call it twice, once to check and once to build.
	 */
	private DataFactory getDataFactory() {
		return curInstance != null ? DataFactory.createDataFactory(curInstance
				.getDevItem().getDeviceID()) : null;
	}

	/**
	 * 冷藏控制指令
	 */
	public void ControlLC(String deviceId) {
		// The id check rejects a call only when a current device exists and its id differs. With
		// no current device the call passes the check, but the factory is null, so it only logs.
		if (curInstance != null
				&& !deviceId.equals(curInstance.getDevItem().getDeviceID())) {
			LogUtils.Logi(TAG, "device ID is not current device");
		} else {
			LogUtils.Logi(TAG, "LC control");
			if (getDataFactory() != null) {
				byte[] sendData;
				// The toggle pattern: a true flag sends 11, a false flag sends 12, with 3 as the
				// function code. For example, isColdRoomClose true gives the body (3, 11).
				if (mDataBodyDevStatus.isColdRoomClose) {
					sendData = getDataFactory().createNoticeDataBody(3,
							11);
				} else {
					sendData = getDataFactory().createNoticeDataBody(3,
							12);
				}
				// Sent to the SDK as the command type, cast to short.
				currentCommandId = 1;
				sendData(sendData, currentCommandId);
			} else {
				LogUtils.Logi(TAG, "getDataFactory()==null");
			}
		}

	}

	/**
	 * A command is dropped with only a log line when the current item is marked offline. It always
	 * goes to the current device's id, even when a research method built its body for another id.
	 */
	private void sendData(byte[] sendData, int commandID) {
		if (!curInstance.getDevItem().isOnline()) {
			LogUtils.Logi(TAG, "send order device offline");
			return;
		}
		// The last argument is passed to the SDK as false on every send in this class.
		currentCommandId = mTransportManager.sendDataMessage(curInstance
				.getDevItem().getDeviceID(), (short) commandID, sendData,
				false);

		LogUtils.Logi(TAG, "send order data : " + "messageId = " + currentCommandId+ "device id=="+curInstance.getDevItem().getDeviceID());
	}

	/**
	 * 查询指令
	 */
	public void QueryStatus(String deviceId, int type) {
		// Function code 0 with the caller's type. Type 0 is what the online push uses.
		if (curInstance != null
				&& !deviceId.equals(curInstance.getDevItem().getDeviceID())) {
			LogUtils.Logi(TAG, "query order-device ID is not current device or curInstance==null");
		} else {
			LogUtils.Logi(TAG, "deviceID==" + deviceId + "query order");
			if (getDataFactory() != null) {
				byte[] sendData;
				sendData = getDataFactory().createNoticeDataBody(
						0, type);
				
				currentCommandId = 0;
				sendData(sendData, currentCommandId);
			} else {
				LogUtils.Logi(TAG, "getDataFactory()==null");
			}
		}
	}
	
	/**
	 * 预约解冻 minutes 分钟, 0 为取消
	 */
	public void ControlUnfreeze(String deviceId, int minutes) {
		// Any minutes value of 0 or less cancels. For example, 90 calls setUnfreezeTime(90), while
		// 0 or -5 calls clearUnfreezeTime.
		if (curInstance != null
				&& !deviceId.equals(curInstance.getDevItem().getDeviceID())) {
			LogUtils.Logi(TAG, "unfreeze--device ID is not current device or curInstance==null");
		} else if (getDataFactory() != null) {
			UnfreezeDataBody body = new UnfreezeDataBody();
			// The body comes from UnfreezeDataBody through DataBody, not from the factory, which
			// is only checked for null. It is sent with command 25.
			sendData(DataBody.createSendData(minutes > 0 ? body.setUnfreezeTime(minutes)
					: body.clearUnfreezeTime()), 25);
		} else {
			LogUtils.Logi(TAG, "getDataFactory()==null");
		}
	}

	/**
	 * 科研查询指令
	 */
	public void QueryStatus_research(String deviceId, int mode, int type){
		// Unlike the normal query, this runs no current-device id check. The body is built from
		// code 0, the mode and the type.
		log = "查询";
		if (getDataFactory_research(deviceId) != null) {
			byte[] sendData = getDataFactory_research(deviceId)
					.createNoticeDataBody(0, mode, type);
			Log.d(log + "==",
					bindAndDataUtils.byte2String(sendData, sendData.length));
			// Sent with command 10, the same number ChanageTemLC uses.
			sendData(sendData, 10);
		}
	}
	
	
	/**
	 * Builds a new research factory for the given id on each call. The research methods call it
	 * twice each.
	 */
	public researchDataFactory getDataFactory_research(String deviceId) {
		return researchDataFactory.createDataFactory(deviceId);
	}

	/**
	 * 速冻
	 */
	public void setFastfreeze(String deviceId, int mode) {
		// The research toggles map a true flag to 21 and a false flag to 22. Fast freeze sends
		// with command 0, while light, dew, standby and screen use command 1.
		if (getDataFactory_research(deviceId) != null) {
			byte[] msgBody;
			// Reads the research status, so chanageDeviceId must have run in research mode first.
			if (mResearchDataBodyDevStatus.fastFreeze) {
				msgBody = getDataFactory_research(deviceId).createNoticeDataBody(
						1, mode,
						21);
			} else {
				msgBody = getDataFactory_research(deviceId).createNoticeDataBody(
						1, mode,
						22);
			}
			this.sendData(msgBody, 0);
		}
	}
	
	/**
	 * 灯光
	 */
	public void setLight(String deviceId, int mode) {
		if (getDataFactory_research(deviceId) != null) {
			byte[] msgBody;
			// Function code 2 for light. The mode and the state value follow.
			if (mResearchDataBodyDevStatus.light) {
				msgBody = getDataFactory_research(deviceId).createNoticeDataBody(
						2, mode,
						21);
			} else {
				msgBody = getDataFactory_research(deviceId).createNoticeDataBody(
						2, mode,
						22);
			}
			this.sendData(msgBody, 1);
		}
	}

	/**
	 * 除露
	 */
	public void setDew(String deviceId, int mode) {
		if (getDataFactory_research(deviceId) != null) {
			byte[] msgBody;
			// Function code 3 for dew.
			if (mResearchDataBodyDevStatus.dew) {
				msgBody = getDataFactory_research(deviceId).createNoticeDataBody(
						3, mode,
						21);
			} else {
				msgBody = getDataFactory_research(deviceId).createNoticeDataBody(
						3, mode,
						22);
			}
			this.sendData(msgBody, 1);
		}
	}

	/**
	 * 待机或开机
	 */
	public void setStandyby(String deviceId, int mode) {
		if (getDataFactory_research(deviceId) != null) {
			byte[] msgBody;
			// Function code 4 for standby.
			if (mResearchDataBodyDevStatus.standby) {
				msgBody = getDataFactory_research(deviceId).createNoticeDataBody(
						4, mode,
						21);
			} else {
				msgBody = getDataFactory_research(deviceId).createNoticeDataBody(
						4, mode,
						22);
			}
			this.sendData(msgBody, 1);
		}
	}

	/**
	 * 显示屏
	 */
	public void setScreen(String deviceId, int mode) {
		if (getDataFactory_research(deviceId) != null) {
			byte[] msgBody;
			// Function code 5 for screen.
			if (mResearchDataBodyDevStatus.screen) {
				msgBody = getDataFactory_research(deviceId).createNoticeDataBody(
						5, mode,
						21);
			} else {
				msgBody = getDataFactory_research(deviceId).createNoticeDataBody(
						5, mode,
						22);
			}
			this.sendData(msgBody, 1);
		}
	}

	/**
	 * 冷冻调温
	 * 
	 * @param temp
	 */
	public void ChangeLDTem165(String deviceId, int mode, int temp) {

		// Sets the log label for both this send and the next logged reply.
		log = "冷冻调温";
		if (getDataFactory_research(deviceId) != null) {
			// Function code 8. The temperature is passed through unchanged, with no range check
			// here.
			byte[] msgBody = getDataFactory_research(deviceId).createNoticeDataBody(
					8, mode,temp);
			Log.d(log + "==",
					bindAndDataUtils.byte2String(msgBody, msgBody.length));
			this.sendData(msgBody, 2);
		}
	}
	
	
	/**
	 * 冷饮调温
	 * 
	 * @param temp
	 */
	public void ChangeLYTem165(String deviceId, int mode, int temp) {
		log = "冷饮调温";
		if (getDataFactory_research(deviceId) != null) {
			// Function code 16, sent with command 3.
			byte[] msgBody = getDataFactory_research(deviceId).createNoticeDataBody(
					16, mode,temp);
			Log.d(log + "==",
					bindAndDataUtils.byte2String(msgBody, msgBody.length));
			this.sendData(msgBody, 3);
		}
	}
	
	
	
	
	/**
	 * 冷藏变冷冻
	 * 
	 * @param streetMenu
	 */
	public void ChangeLC2LD(String deviceId, int mode, int streetMenu) {
		// Function code 7. ChangeLCTem515 below also sends with command 4.
		if (getDataFactory_research(deviceId) != null) {
			byte[] msgBody = getDataFactory_research(deviceId).createNoticeDataBody(
					7, mode,
					streetMenu);
			this.sendData(msgBody, 4);
		}
	}
	
	/**
	 * 冷藏街头
	 * 
	 * @param streetMenu
	 */
	public void ChangeLCTem515(String deviceId, int mode, int streetMenu) {
		// Function code 10, with the street-menu value passed through unchanged.
		if (getDataFactory_research(deviceId) != null) {
			byte[] msgBody = getDataFactory_research(deviceId).createNoticeDataBody(
					10, mode,
					streetMenu);
			this.sendData(msgBody, 4);
		}
	}

	/**
	 * LD控制指令
	 */
	public void ControlLD(String deviceId) {
		// Follows the ControlLC pattern: isFreezeClose true sends (1, 11), false sends (1, 12).
		if (curInstance != null
				&& !deviceId.equals(curInstance.getDevItem().getDeviceID())) {
			LogUtils.Logi(TAG, "LD control-device ID is not current device or curInstance==null");
		} else {
			LogUtils.Logi(TAG, "LD open or close");
			if (getDataFactory() != null) {
				byte[] sendData;
				if (mDataBodyDevStatus.isFreezeClose) {
					sendData = getDataFactory().createNoticeDataBody(
							1,
							11);
				} else {
					sendData = getDataFactory().createNoticeDataBody(
							1,
							12);
				}
				
				// Function codes and command numbers follow different orders, so a new control
				// must choose both.
				currentCommandId = 2;
				sendData(sendData, currentCommandId);
			} else {
				LogUtils.Logi(TAG, "getDataFactory()==null");
			}
		}
	}

	/**
	 * 左边BW控制指令
	 */
	public void ControlLeftBW(String deviceId) {
		if (curInstance != null
				&& !deviceId.equals(curInstance.getDevItem().getDeviceID())) {
			LogUtils.Logi(TAG, "Left BW control--device ID is not current device or curInstance==null");
		} else {
			LogUtils.Logi(TAG, "Left BW open or close");
			if (getDataFactory() != null) {
				byte[] sendData;

				// Left uses function code 2 and command 3. Right, below, uses function code 23 and
				// command 4.
				if (mDataBodyDevStatus.isLeftChangeTempClose) {
					sendData = getDataFactory().createNoticeDataBody(
							2,
							11);
				} else {
					sendData = getDataFactory().createNoticeDataBody(
							2,
							12);
				}
				
				currentCommandId = 3;
				sendData(sendData, currentCommandId);
			} else {
				LogUtils.Logi(TAG, "getDataFactory()==null");
			}
		}
	}

	/**
	 * 右边BW控制指令
	 */
	public void ControlRightBW(String deviceId) {
		if (curInstance != null
				&& !deviceId.equals(curInstance.getDevItem().getDeviceID())) {
			LogUtils.Logi(TAG, "Right BW control--device ID is not current device or curInstance==null");
		} else {
			LogUtils.Logi(TAG, "Right BW open or close");
			if (getDataFactory() != null) {
				byte[] sendData;
				// A true isRightChangeTempClose sends (23, 11).
				if (mDataBodyDevStatus.isRightChangeTempClose) {
					sendData = getDataFactory().createNoticeDataBody(
							23,
							11);
				} else {
					sendData = getDataFactory().createNoticeDataBody(
							23,
							12);
				}
				currentCommandId = 4;
				sendData(sendData, currentCommandId);
			} else {
				LogUtils.Logi(TAG, "getDataFactory()==null");
			}
		}
	}

	/**
	 * 智能模式控制指令
	 */
	public void ControlZNMode(String deviceId) {
		if (curInstance != null
				&& !deviceId.equals(curInstance.getDevItem().getDeviceID())) {
			LogUtils.Logi(TAG, "ZN control--device ID is not current device or curInstance==null");
		} else {
			LogUtils.Logi(TAG, "ZN open or close");
			if (getDataFactory() != null) {
				byte[] sendData;
				// Function code 5 with command 5. This is one of the few controls where the two
				// numbers match.
				if (mDataBodyDevStatus.isInteligence) {
					sendData = getDataFactory().createNoticeDataBody(
							5,
							11);
				} else {
					sendData = getDataFactory().createNoticeDataBody(
							5,
							12);
				}
				
				currentCommandId = 5;
				sendData(sendData, currentCommandId);
			} else {
				LogUtils.Logi(TAG, "getDataFactory()==null");
			}
		}
	}

	/**
	 * 速冷模式控制指令
	 */
	public void ControlSLMode(String deviceId) {
		if (curInstance != null
				&& !deviceId.equals(curInstance.getDevItem().getDeviceID())) {
			LogUtils.Logi(TAG, "SL control--device ID is not current device or curInstance==null");
		} else {
			LogUtils.Logi(TAG, "SL open or close");
			if (getDataFactory() != null) {
				byte[] sendData;
				// Function code 7 with command 6.
				if (mDataBodyDevStatus.isColdFast) {
					sendData = getDataFactory().createNoticeDataBody(
							7,
							11);
				} else {
					sendData = getDataFactory().createNoticeDataBody(
							7,
							12);
				}
				
				currentCommandId = 6;
				sendData(sendData, currentCommandId);
			} else {
				LogUtils.Logi(TAG, "getDataFactory()==null");
			}
		}
	}

	/**
	 * 速冻模式控制指令
	 */
	public void ControlSDMode(String deviceId) {
		if (curInstance != null
				&& !deviceId.equals(curInstance.getDevItem().getDeviceID())) {
			LogUtils.Logi(TAG, "SD control--device ID is not current device or curInstance==null");
		} else {
			LogUtils.Logi(TAG, "SD open or close");
			if (getDataFactory() != null) {
				byte[] sendData;
				// Function code 4 with command 7.
				if (mDataBodyDevStatus.isFreezeFast) {
					sendData = getDataFactory().createNoticeDataBody(
							4,
							11);
				} else {
					sendData = getDataFactory().createNoticeDataBody(
							4,
							12);
				}
				
				
				currentCommandId = 7;
				sendData(sendData, currentCommandId);
			} else {
				LogUtils.Logi(TAG, "getDataFactory()==null");
			}
		}
	}

	/**
	 * 变温室模式控制指令
	 * 
	 * @param temperatureType
	 */
	public void ControlBWSMode(String deviceId, int temperatureType) {
		// Not a toggle: the caller's temperatureType goes straight into the body with function
		// code 6, and no status flag is read.
		if (curInstance != null
				&& !deviceId.equals(curInstance.getDevItem().getDeviceID())) {
			LogUtils.Logi(TAG, "BW model--device ID is not current device or curInstance==null");
		} else {
			if (getDataFactory() != null) {
				byte[] sendData;
				sendData = getDataFactory().createNoticeDataBody(
						6,
						temperatureType);
				
				currentCommandId = 8;
				sendData(sendData, currentCommandId);
			} else {
				LogUtils.Logi(TAG, "getDataFactory()==null");
			}
		}
	}

	/**
	 * 变温室高湿模式控制指令
	 */
	public void ControlGBSMode(String deviceId) {
		if (curInstance != null
				&& !deviceId.equals(curInstance.getDevItem().getDeviceID())) {
			LogUtils.Logi(TAG, "GBS control--device ID is not current device or curInstance==null");
		} else {
			LogUtils.Logi(TAG, "GBS open or close");
			if (getDataFactory() != null) {
				byte[] sendData;
				// Function code 8 with command 9.
				if (mDataBodyDevStatus.isHighHumidty) {
					sendData = getDataFactory().createNoticeDataBody(
							8,
							11);
				} else {
					sendData = getDataFactory().createNoticeDataBody(
							8,
							12);
				}
				
				currentCommandId = 9;
				sendData(sendData, currentCommandId);
			} else {
				LogUtils.Logi(TAG, "getDataFactory()==null");
			}
		}
	}

	/**
	 * 软冻模式
	 */
	public void ControlRLDMode(String deviceId) {
		if (curInstance != null
				&& !deviceId.equals(curInstance.getDevItem().getDeviceID())) {
			LogUtils.Logi(TAG, "RLD control--device ID is not current device or curInstance==null");
		} else {
			LogUtils.Logi(TAG, "RLD open or close");
			if (getDataFactory() != null) {
				byte[] sendData;
				// Function code 13 with command 12.
				if (mDataBodyDevStatus.softfronze) {
					sendData = getDataFactory().createNoticeDataBody(
							13,
							11);
				} else {
					sendData = getDataFactory().createNoticeDataBody(
							13,
							12);
				}
				
				currentCommandId = 12;
				sendData(sendData, currentCommandId);
			} else {
				LogUtils.Logi(TAG, "getDataFactory()==null");
			}
		}
	}

	/**
	 * 零度保鲜模式
	 */
	public void ControlLDBXMode(String deviceId) {
		if (curInstance != null
				&& !deviceId.equals(curInstance.getDevItem().getDeviceID())) {
			LogUtils.Logi(TAG, "LDBX--device ID is not current device or curInstance==null");
		} else {
			LogUtils.Logi(TAG, "LDBX open or close");
			if (getDataFactory() != null) {
				byte[] sendData;
				// Function code 14 with command 13.
				if (mDataBodyDevStatus.zerodegree) {
					sendData = getDataFactory().createNoticeDataBody(
							14,
							11);
				} else {
					sendData = getDataFactory().createNoticeDataBody(
							14,
							12);
				}
				
				currentCommandId = 13;
				sendData(sendData, currentCommandId);
			} else {
				LogUtils.Logi(TAG, "getDataFactory()==null");
			}
		}
	}

	/**
	 * 冷饮模式
	 */
	public void ControlLYMode(String deviceId) {
		if (curInstance != null
				&& !deviceId.equals(curInstance.getDevItem().getDeviceID())) {
			LogUtils.Logi(TAG, "LY--device ID is not current device or curInstance==null");
		} else {
			LogUtils.Logi(TAG, "LY open or close");
			if (getDataFactory() != null) {
				byte[] sendData;
				// Function code 15 with command 14.
				if (mDataBodyDevStatus.colddrink) {
					sendData = getDataFactory().createNoticeDataBody(
							15,
							11);
				} else {
					sendData = getDataFactory().createNoticeDataBody(
							15,
							12);
				}
				
				currentCommandId = 14;
				sendData(sendData, currentCommandId);
			} else {
				LogUtils.Logi(TAG, "getDataFactory()==null");
			}
		}
	}

	/**
	 * 果蔬模式
	 */
	public void ControlGSMode(String deviceId) {
		if (curInstance != null
				&& !deviceId.equals(curInstance.getDevItem().getDeviceID())) {
			LogUtils.Logi(TAG, "GS--device ID is not current device or curInstance==null");
		} else {
			LogUtils.Logi(TAG, "GS open or close");
			if (getDataFactory() != null) {
				byte[] sendData;
				// Function code 16 with command 15.
				if (mDataBodyDevStatus.fluitvg) {
					sendData = getDataFactory().createNoticeDataBody(
							16,
							11);
				} else {
					sendData = getDataFactory().createNoticeDataBody(
							16,
							12);
				}
				
				currentCommandId = 15;
				sendData(sendData, currentCommandId);
			} else {
				LogUtils.Logi(TAG, "getDataFactory()==null");
			}
		}
	}

	/**
	 * 冷冻温度富士
	 */
	public void ControlLDGWMode(String deviceId) {
		if (curInstance != null
				&& !deviceId.equals(curInstance.getDevItem().getDeviceID())) {
			LogUtils.Logi(TAG, "LDGW--device ID is not current device or curInstance==null");
		} else {
			LogUtils.Logi(TAG, "LDGW open or close");
			if (getDataFactory() != null) {
				byte[] sendData;
				// Function code 20, decided by radraTemperature, with command 19.
				if (mDataBodyDevStatus.radraTemperature) {
					sendData = getDataFactory().createNoticeDataBody(
							20,
							11);
				} else {
					sendData = getDataFactory().createNoticeDataBody(
							20,
							12);
				}
				
				currentCommandId = 19;
				sendData(sendData, currentCommandId);
			} else {
				LogUtils.Logi(TAG, "getDataFactory()==null");
			}
		}
	}

	/**
	 * 果蔬保鲜模式
	 */
	public void ControlGBBXMode(String deviceId) {
		if (curInstance != null
				&& !deviceId.equals(curInstance.getDevItem().getDeviceID())) {
			LogUtils.Logi(TAG, "GBBX--device ID is not current device or curInstance==null");
		} else {
			LogUtils.Logi(TAG, "GBBX open or close");
			if (getDataFactory() != null) {
				byte[] sendData;
				// Function code 21, decided by lightWave, with command 20.
				if (mDataBodyDevStatus.lightWave) {
					sendData = getDataFactory().createNoticeDataBody(
							21,
							11);
				} else {
					sendData = getDataFactory().createNoticeDataBody(
							21,
							12);
				}
				
				currentCommandId = 20;
				sendData(sendData, currentCommandId);
			} else {
				LogUtils.Logi(TAG, "getDataFactory()==null");
			}
		}
	}

	/**
	 * 假日模式
	 */
	public void ControlJRMode(String deviceId) {
		if (curInstance != null
				&& !deviceId.equals(curInstance.getDevItem().getDeviceID())) {
			LogUtils.Logi(TAG, "JRMS--device ID is not current device or curInstance==null");
		} else {
			LogUtils.Logi(TAG, "JRMS open or close");
			if (getDataFactory() != null) {
				byte[] sendData;
				// Function code 22 with command 21.
				if (mDataBodyDevStatus.holidayMode) {
					sendData = getDataFactory().createNoticeDataBody(
							22,
							11);
				} else {
					sendData = getDataFactory().createNoticeDataBody(
							22,
							12);
				}
				
				currentCommandId = 21;
				sendData(sendData, currentCommandId);
			} else {
				LogUtils.Logi(TAG, "getDataFactory()==null");
			}
		}

	}

	/**
	 * 制冰模式
	 */
	public void ControlZBMode(String deviceId) {
		if (curInstance != null
				&& !deviceId.equals(curInstance.getDevItem().getDeviceID())) {
			LogUtils.Logi(TAG, "ZB--device ID is not current device or curInstance==null");
		} else {
			LogUtils.Logi(TAG, "ZB open or close");
			if (getDataFactory() != null) {
				byte[] sendData;
				// Function code 24 with command 22.
				if (mDataBodyDevStatus.isIcemaking) {
					sendData = getDataFactory().createNoticeDataBody(
							24,
							11);
				} else {
					sendData = getDataFactory().createNoticeDataBody(
							24,
							12);
				}
				
				currentCommandId = 22;
				sendData(sendData, currentCommandId);
			} else {
				LogUtils.Logi(TAG, "getDataFactory()==null");
			}
		}
	}

	/**
	 * 冰镇模式
	 */
	public void ControlBZMode(String deviceId) {
		if (curInstance != null
				&& !deviceId.equals(curInstance.getDevItem().getDeviceID())) {
			LogUtils.Logi(TAG, "BZ--device ID is not current device or curInstance==null");
		} else {
			LogUtils.Logi(TAG, "BZ open or close");
			if (getDataFactory() != null) {
				byte[] sendData;
				// Function code 26 with command 23.
				if (mDataBodyDevStatus.icedMode) {
					sendData = getDataFactory().createNoticeDataBody(
							26,
							11);
				} else {
					sendData = getDataFactory().createNoticeDataBody(
							26,
							12);
				}
				
				currentCommandId = 23;
				sendData(sendData, currentCommandId);
			} else {
				LogUtils.Logi(TAG, "getDataFactory()==null");
			}
		}
	}

	/**
	 * 等离子模式
	 */
	public void ControlDLZSJMode(String deviceId) {
		if (curInstance != null
				&& !deviceId.equals(curInstance.getDevItem().getDeviceID())) {
			LogUtils.Logi(TAG, "DLZ--device ID is not current device or curInstance==null");
		} else {
			LogUtils.Logi(TAG, "DLZ open or close");
			if (getDataFactory() != null) {
				byte[] sendData;
				// Function code 25 with command 24. Command 25 is the unfreeze command.
				if (mDataBodyDevStatus.plasma) {
					sendData = getDataFactory().createNoticeDataBody(
							25,
							11);
				} else {
					sendData = getDataFactory().createNoticeDataBody(
							25,
							12);
				}
				
				currentCommandId = 24;
				sendData(sendData, currentCommandId);
			} else {
				LogUtils.Logi(TAG, "getDataFactory()==null");
			}
		}
	}

	/**
	 * 指令下发-->冷藏温度
	 * 
	 * @param temperature
	 */
	public void ChanageTemLC(String deviceId, int temperature) {
		if (curInstance != null
				&& !deviceId.equals(curInstance.getDevItem().getDeviceID())) {
			LogUtils.Logi(TAG, "LCS--device ID is not current device or curInstance==null");
		} else {
			LogUtils.Logi(TAG, "LCS tempreture");
			if (getDataFactory() != null) {

				// The temperature goes to the factory with function code 9 and no range check
				// here. Command 10 is also the research query's command.
				byte[] sendData = getDataFactory().createNoticeDataBody(
						9,
						temperature);
				
				currentCommandId = 10;
				sendData(sendData, currentCommandId);

			} else {
				LogUtils.Logi(TAG, "getDataFactory()==null");
			}
		}
	}

	/**
	 * 指令下发-->冷冻温度
	 * 
	 * @param temperature
	 */
	public void ChanageTemLD(String deviceId, int temperature) {
		if (curInstance != null
				&& !deviceId.equals(curInstance.getDevItem().getDeviceID())) {
			LogUtils.Logi(TAG, "LDS--device ID is not current device or curInstance==null");
		} else {
			LogUtils.Logi(TAG, "LDS tempreture");
			if (getDataFactory() != null) {

				// Function code 10 with command 11.
				byte[] sendData = getDataFactory().createNoticeDataBody(
						10,
						temperature);
				
				currentCommandId = 11;
				sendData(sendData, currentCommandId);
			} else {
				LogUtils.Logi(TAG, "getDataFactory()==null");
			}
		}
	}

	/**
	 * 指令下发-->左边BW温度
	 * 
	 * @param temperature
	 */
	public void ChanageTemLeftBW(String deviceId, int temperature) {
		if (curInstance != null
				&& !deviceId.equals(curInstance.getDevItem().getDeviceID())) {
			LogUtils.Logi(TAG, "Left BWS--device ID is not current device or curInstance==null");
		} else {
			LogUtils.Logi(TAG, "Left BWS tempreture");
			if (getDataFactory() != null) {

				// Function code 18 with command 17.
				byte[] sendData = getDataFactory().createNoticeDataBody(
						18,
						temperature);
				
				currentCommandId = 17;
				sendData(sendData, currentCommandId);
			} else {
				LogUtils.Logi(TAG, "getDataFactory()==null");
			}
		}
	}

	/**
	 * 指令下发-->右边BW温度
	 * 
	 * @param temperature
	 */
	public void ChanageTemRightBW(String deviceId, int temperature) {
		if (curInstance != null
				&& !deviceId.equals(curInstance.getDevItem().getDeviceID())) {
			LogUtils.Logi(TAG, "Right BW--device ID is not current device or curInstance==null");
		} else {
			LogUtils.Logi(TAG, "Right BW tempreture");
			if (getDataFactory() != null) {

				// Function code 19 with command 18.
				byte[] sendData = getDataFactory().createNoticeDataBody(
						19,
						temperature);
				
				currentCommandId = 18;
				sendData(sendData, currentCommandId);
			} else {
				LogUtils.Logi(TAG, "getDataFactory()==null");
			}
		}
	}

}
