/*
 * Base fragment that reads a device instance from its arguments, forwards EventBus device events
 * to the subclass hook processData, and shows a progress dialog with a timeout. The dialog and
 * timeout share state: showpro opens the dialog and schedules a 15-second TimerTask. When the task
 * fires, it posts to mHandler, which closes a still-open dialog and shows a timeout toast.
 * progressDidmiss closes the dialog early and drops the timer, so the timeout does nothing.
 */
package com.briletix.fridge.ty.common;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.briletix.fridge.ty.devicebind.deviceInstance;
import com.briletix.fridge.ty.eventbus.obj.FridgeControlParm;
import com.briletix.fridge.ty.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public abstract class MyFragment extends Fragment{

	/**
	 * Filled in onCreate from the "instance" argument; stays null when the fragment has no
	 * arguments.
	 */
	public deviceInstance curInstance;
    
	private Dialog loadDialog;
	private Timer mTimer = null;
	private TimerTask Ttast;
	/**
	 * Runs on the thread that created the fragment, so the dialog and toast are touched off the
	 * Timer thread; a fire after the dialog closed is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loadDialog != null&&loadDialog.isShowing()) {
				progressDidmiss();
				toast("请求超时");
				if (null != mTimer) {
					mTimer.cancel();
					mTimer = null;
				}
				if (Ttast != null) {
					Ttast.cancel();
				}
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		if(getArguments()!=null) {
			curInstance=(deviceInstance)getArguments().getSerializable("instance");
		}
		// Must be balanced by the unregister in onDestroy; greenrobot EventBus finds onEvent by
		// its method name.
		EventBus.getDefault().register(this);
	}

    
    /**
     * Returns whether the back press was consumed; false lets the host handle it.
     */
    public boolean onBackClick() {
        return false;
    }
	public void onEvent(FridgeControlParm data) {
		LogUtils.Logi("mygragment", "onEvent");
		deviceInstance par=data.getData();
		processData(par);
	}

	abstract protected void processData(deviceInstance par);

	@Override
	public void onDestroy() {

		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (null != mTimer) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	class timerTast extends TimerTask {

		@Override
		public void run() {
			Message msg=mHandler.obtainMessage();
			mHandler.sendMessage(msg);
		}

	}
	public void toast(String str) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
		}
	}
	public void showpro(String showStr,boolean canable) {
		if (loadDialog == null || !loadDialog.isShowing()) {
			// A cancelled Timer cannot schedule again, which is why every cancel path also sets
			// mTimer to null and a fresh one is made here.
			if (mTimer == null) {
				mTimer = new Timer();
			}
			loadDialog = new CustomProgressDialog(getActivity(), showStr);
			loadDialog.setCancelable(canable);
			loadDialog.show();
			if (Ttast != null) {
				Ttast.cancel();
			}
			Ttast = new timerTast();
			// Timeout is 15 * 1000 = 15000 ms; any earlier pending task was cancelled just above.
			mTimer.schedule(Ttast, 15 * 1000);
		}
	}
	public void progressDidmiss() {
		if (loadDialog != null&&loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
		if (null != mTimer) {
			mTimer.cancel();
			mTimer = null;
		}
	}
}
