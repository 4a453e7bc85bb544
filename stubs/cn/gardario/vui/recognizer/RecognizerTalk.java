/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.vui.recognizer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import cn.gardario.common.activate.IActivateListener;
import cn.gardario.common.net.Network;
import cn.gardario.common.update.IUpdateResultListener;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.proguard.BaseRecordingListener;
import cn.gardario.proguard.DownloadCenter;
import cn.gardario.proguard.FullVoiceCenterListener;
import cn.gardario.proguard.GrammarStruct;
import cn.gardario.proguard.LanScanner;
import cn.gardario.proguard.ProtocolCallback;
import cn.gardario.proguard.RecordManager;
import cn.gardario.proguard.SocketClient;
import cn.gardario.proguard.SocketListener;
import cn.gardario.proguard.SocketServer;
import cn.gardario.proguard.SpeechRecognizer;
import cn.gardario.proguard.TalkResultCallback;
import cn.gardario.proguard.UpnpServer;
import cn.gardario.proguard.WakeUpRecognizer;
import cn.gardario.vui.control.IControl3Listener;
import cn.gardario.vui.control.IControlListener;
import cn.gardario.vui.grammar.IGrammarListener;
import cn.gardario.vui.server.IServer3Listener;
import cn.gardario.vui.server.IServerListener;
import cn.gardario.vui.server.IServerOperate;
import cn.gardario.vui.wakeup.IWakeupListener;
import cn.gardario.vui.wakeup.IWakeupOperate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

/**
 * 语音会话（按住说话）：录音 -> 识别 -> 协议交给 IRecognizerTalkListener。各环节由本包的适配器接起来。
 * 授权：init 时向授权服务请求激活；授权服务总是拒绝，之后怎么办由 ActivateListenerAdapter 决定（试用、对话框）。
 * 只有试用期内（或已激活）才能开始识别。没有唤醒模型、遥控设备和自更新服务：对应部件为空，适配器按空处理。
 */
public class RecognizerTalk {
	private static final String TAG = "RecognizerTalk";
	private static final String PREFS = "usc_activate";
	private static final long PUSH_INTERVAL = 24L * 3600 * 1000;
	private static final long TRIAL_TIME = 30L * 24 * 3600 * 1000;
	/** 授权服务拒绝激活时的结果码（未联网时为 -110004）。 */
	static final int ACTIVATE_REFUSED = -110001;

	Context mContext;
	Handler mHandler;
	Dialog mActiveDialog;
	String[] mActiveData;
	boolean mActiveManual;

	SocketClient mClient;
	SocketListener mSocketClientListener;
	SocketServer mRcServer;
	SocketListener mSocketServerListener;
	SocketServer mServer;
	UpnpServer mUpnpServer;
	LanScanner mUpnpClient, mIPScanner, mIpTester;

	SpeechRecognizer mRecognizer;
	WakeUpRecognizer mWakeUpRecognizer;
	RecordManager mRecordManager;
	BaseRecordingListener mRecordingListener;
	BlockingQueue mVoiceQueue;
	GrammarStruct mGrammarStruct;
	DownloadCenter mCommonDownloadCenter;

	IRecognizerTalkListener mTalkListener;
	IWakeupListener mWakeupListener;
	IControlListener mControlListener;
	IControl3Listener mControl3Listener;
	IServerListener mServerListener;
	IServer3Listener mServer3Listener;
	IGrammarListener mGrammarListener;
	FullVoiceCenterListener mFullVoiceCenterListener;
	IUpdateResultListener mUpdateListener;

	boolean isCompileFixData, isDataReady, hasControlConnected, isCanceling;
	boolean isReadRecord, isRecordingStarted, mIsRecordingStarted, mWakeupStarted;
	boolean isWakeUpContainCommand, isWakeUpSuccess, mWakeUpIsStart, mWakeUpIsStopping, mWakeupInitDone;
	boolean needStartWakeup, nendAutoStart, disableSDKRecording;
	boolean vadEnable = true, volumeEnable = true;
	boolean mRecognizerOutput, mUseOfflineProtocal, mShowTalkError;
	int mRecordingType;
	String autoStart_type = "", autoStart_lat = "", autoStart_lng = "", autoStart_city = "";
	String mRecognizerMode = "MODE_MIX";
	String mOnlineResult, mOfflineResult, mOnlineProtocal, mOfflineProtocal, mUpdateUrl;
	long mOnlineTime, mOfflineTime, mRecordingStart;
	ErrorUtil mUSCError, mUSCFixError;

	final IActivateListener mActivateListener;
	final ProtocolCallback mProtocolCallback;
	final TalkResultCallback mTalkResultCallback;
	final IWakeupOperate mWakeupOperate;
	final IServerOperate mServerOperate;
	private final ConnectivityReceiver mConnectivityReceiver;
	private final SharedPreferences mPrefs;
	private boolean mReceiverRegistered, mExited;

	public RecognizerTalk(Context context) {
		mContext = context;
		mHandler = new RecognizerTalkHandler(this);
		mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		mActivateListener = new ActivateListenerAdapter(this);
		mProtocolCallback = new RecognizerResultListener(this);
		mTalkResultCallback = new RecognizerTalkCallback(this);
		mRecordingListener = new RecordingStateListener(this);
		mConnectivityReceiver = new ConnectivityReceiver(this);
		mWakeupOperate = new WakeupOperateImpl(this);
		mServerOperate = new ServerOperateImpl(this);
		mRecordManager = new RecordManager();
		mGrammarStruct = new GrammarStruct();
		mRecognizer = new SpeechRecognizer(mProtocolCallback);
		mActiveData = new String[] { appKey(), flag() };
	}

	public void setListener(IRecognizerTalkListener listener) {
		mTalkListener = listener;
	}

	public void init() {
		if (!mReceiverRegistered) {
			mContext.registerReceiver(mConnectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
			mReceiverRegistered = true;
		}
		mRecognizer.init();
		Network.checkNetworkConnected(mContext);
		activate(false);
	}

	public void setCurrentIndependentSession(String session) {
		mRecognizer.setSessionCallback(session == null ? null : mTalkResultCallback);
	}

	/** 用户词表（标签 -> 词，如 "Contact"、"Apps"），null 清空。 */
	public void setUserData(Map<String, List<String>> userData) {
		for (Object tag : mGrammarStruct.getAllTags()) {
			mGrammarStruct.setTag((String) tag, null);
		}
		if (userData != null) {
			for (Map.Entry<String, List<String>> e : userData.entrySet()) {
				mGrammarStruct.setTag(e.getKey(), e.getValue());
			}
		}
		compileFixData5();
	}

	public void start(String type) {
		start(type, "", "", "");
	}

	void start(String type, String lat, String lng, String city) {
		LogUtil.d(TAG, "start " + type);
		if (!isUsable()) {
			onTalkError(getErrorUtil(-110005));
			return;
		}
		if (mWakeUpIsStart) {
			// 唤醒录音停下后（onBaseRecordingStop）再开始
			autoStart_type = type;
			autoStart_lat = lat;
			autoStart_lng = lng;
			autoStart_city = city;
			nendAutoStart = true;
			mWakeupOperate.stopWakeup();
			return;
		}
		nendAutoStart = false;
		mRecognizerOutput = false;
		mUseOfflineProtocal = false;
		mShowTalkError = false;
		isCanceling = false;
		mOnlineProtocal = mOfflineProtocal = "";
		mUSCError = mUSCFixError = null;
		mRecordingType = 1;
		mVoiceQueue = mRecordManager.getRecordingQueue();
		mRecordManager.setRecordingListener(mRecordingListener);
		mRecognizer.start(type);
		mRecordManager.start(mRecordingType);
		mHandler.sendEmptyMessageDelayed(3, 60 * 1000);
	}

	public void stop() {
		LogUtil.d(TAG, "stop");
		mHandler.removeMessages(3);
		mRecordManager.stop();
		mHandler.sendEmptyMessage(5);
		mRecognizer.stop();
	}

	public void cancel() {
		LogUtil.d(TAG, "cancel");
		mHandler.removeMessages(3);
		isCanceling = true;
		mRecordManager.stop();
		mHandler.sendEmptyMessage(5);
		mRecognizer.cancel();
	}

	public void release() {
		cancel();
		if (mReceiverRegistered) {
			mContext.unregisterReceiver(mConnectivityReceiver);
			mReceiverRegistered = false;
		}
		if (mActiveDialog != null && mActiveDialog.isShowing()) {
			mActiveDialog.dismiss();
		}
		mServerOperate.stopServer();
	}

	// ---------------- 授权 ----------------

	void activate(boolean manual) {
		mActiveManual = manual;
		Network.checkNetworkConnected(mContext);
		// 授权服务只认有效的 appKey；这里没有，它总是拒绝
		int rc = Network.hasNetWorkConnect() ? ACTIVATE_REFUSED : -110004;
		mActivateListener.onActivateResult(rc);
	}

	void updateActiveFlag(int rc) {
		mActiveData[1] = String.valueOf(rc);
	}

	boolean isOverPushTime() {
		return System.currentTimeMillis() - mPrefs.getLong("pushTime", 0) >= PUSH_INTERVAL;
	}

	boolean isTried() {
		return mPrefs.contains("trialStart");
	}

	boolean isOverTime() {
		return System.currentTimeMillis() - mPrefs.getLong("trialStart", 0) > TRIAL_TIME;
	}

	void setOverdue() {
		mPrefs.edit().putBoolean("overdue", true).apply();
		mActiveData[1] = flag();
	}

	void setProbating() {
		mPrefs.edit().putLong("trialStart", System.currentTimeMillis()).apply();
		mActiveData[1] = flag();
	}

	void exit() {
		mExited = true;
		release();
	}

	private boolean isUsable() {
		return !mExited && ("0".equals(mActiveData[1]) || ("1".equals(mActiveData[1]) && !isOverTime()));
	}

	private String flag() {
		if (mPrefs.getBoolean("overdue", false)) {
			return "2";
		}
		return isTried() ? "1" : "-1";
	}

	private String appKey() {
		try {
			ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			return ai.metaData == null ? "" : ai.metaData.getString("USC_APPKEY", "");
		} catch (Exception e) {
			return "";
		}
	}

	void showProbationDialog() {
		showActiveDialog("语音功能尚未激活，可免费试用 30 天。", "试用", new ProbatingDialogListener(this), "激活", new ActivateDialogListener(this),
				"退出", new ExitDialogListener(this));
	}

	void showExceedDialog() {
		showActiveDialog("语音功能试用期已过，请激活后使用。", "激活", new ActivateDialogListener(this), "退出", new ExitAlertListener(this), null, null);
	}

	void showNoNetworkDialog() {
		showActiveDialog("激活语音功能需要网络，请检查网络设置。", "设置网络", new WirelessSettingsDialogListener(this), "退出",
				new DismissExitDialogListener(this), null, null);
	}

	void showReActiveDialog() {
		showActiveDialog("语音功能激活失败。", "重新激活", new ActivateDialogListener(this), "退出", new ExitDialogListener(this), null, null);
	}

	private void showActiveDialog(String message, String positive, android.content.DialogInterface.OnClickListener pl, String negative,
			android.content.DialogInterface.OnClickListener nl, String neutral, android.content.DialogInterface.OnClickListener ul) {
		if (mActiveDialog != null && mActiveDialog.isShowing()) {
			mActiveDialog.dismiss();
		}
		mPrefs.edit().putLong("pushTime", System.currentTimeMillis()).apply();
		AlertDialog.Builder b = new AlertDialog.Builder(mContext).setTitle("语音激活").setMessage(message).setCancelable(false)
				.setPositiveButton(positive, pl).setNegativeButton(negative, nl);
		if (neutral != null) {
			b.setNeutralButton(neutral, ul);
		}
		mActiveDialog = b.show();
		if (mTalkListener != null) {
			mTalkListener.onActiveStatusChanged(Integer.parseInt(mActiveData[1]));
		}
	}

	// ---------------- 唤醒 ----------------

	void onWakeupSuccess(String word) {
		LogUtil.d(TAG, "wakeup " + word);
		isWakeUpSuccess = true;
		start("TYPE_COMMAND");
	}

	void requestWakeUpSuccessWithUnActive(String word) {
		if (isUsable()) {
			onWakeupSuccess(word);
		} else {
			activate(false);
		}
	}

	// ---------------- 识别结果 ----------------

	void onTalkResult() {
		if (mTalkListener != null) {
			mTalkListener.onTalkResult(mUseOfflineProtocal ? mOfflineResult : mOnlineResult);
		}
	}

	void onTalkError(ErrorUtil error) {
		if (mTalkListener != null) {
			mTalkListener.onTalkError(error);
		}
	}

	void onTalkProtocal(String protocal) {
		if (mTalkListener != null) {
			mTalkListener.onTalkProtocal(protocal);
		}
	}

	void onTalkCancel() {
		if (mTalkListener != null) {
			mTalkListener.onTalkCancel();
		}
	}

	void onTalkRecordingStart() {
		if (mTalkListener != null) {
			mTalkListener.onTalkStart();
			mTalkListener.onTalkRecordingStart();
		}
	}

	void onTalkRecordingStop() {
		if (mTalkListener != null) {
			mTalkListener.onTalkRecordingStop();
			mTalkListener.onTalkStop();
		}
	}

	void onVolumeUpdate(int volume) {
		if (mTalkListener != null) {
			mTalkListener.onVolumeUpdate(volume);
		}
	}

	String cleanMessage(String message) {
		return message == null ? null : message.replaceAll("[^\\u4e00-\\u9fa5A-Za-z0-9\\n<>/]", "").trim();
	}

	String transOnlineResultToFreeText(String text) {
		return GrammarStruct.freeText(text);
	}

	String getOfflineErrorProtocal(String protocal, String offlineResult) {
		return protocal;
	}

	ErrorUtil getErrorUtil(int code) {
		String message;
		switch (code) {
		case -101007:
			message = "更新信息解析失败";
			break;
		case -110005:
			message = "语音功能未激活";
			break;
		default:
			message = "未知错误";
		}
		return new ErrorUtil(code, message);
	}

	// ---------------- 语法与用户数据 ----------------

	void initModel() {
		isDataReady = true;
	}

	void compileFixData5() {
		if (mTalkListener != null) {
			mTalkListener.onUserDataCompile();
		}
		isCompileFixData = true;
		if (mTalkListener != null) {
			mTalkListener.onUserDataCompileDone();
			mTalkListener.onDataDone();
		}
	}

	void resetGrammarModel(String filePath, String content) {
		mGrammarStruct = new GrammarStruct();
		compileFixData5();
	}

	void setCustomUserData2(boolean mtUser, HashMap customData) {
		setUserData(customData);
	}

	void setGrammarModel(ArrayList models) {
		initModel();
	}

	void setSceneFreeTexts() {
		mRecognizerMode = "MODE_ONLINE";
	}

	void setSceneCommands(String key, ArrayList commands, ArrayList localCommands, boolean append, boolean contextualDual) {
		List<String> words = new ArrayList<String>();
		if (append && mGrammarStruct.getAllTags().contains(key)) {
			return;
		}
		if (commands != null) {
			words.addAll(commands);
		}
		if (localCommands != null) {
			words.addAll(localCommands);
		}
		mGrammarStruct.setTag(key, words);
	}

	void resetSceneCommand() {
		mRecognizerMode = "MODE_MIX";
	}

	// ---------------- 遥控：没有遥控设备，mClient、mRcServer 一直为空，消息无处可发 ----------------

	void setName(String name) {
	}

	void sendClientSocketMessage(SocketClient client, String protocal) {
	}

	void sendClientSocketMessage(SocketClient client, String protocal, String data) {
	}

	void sendServerSocketMessage(SocketServer server, String protocal, String data) {
	}
}
