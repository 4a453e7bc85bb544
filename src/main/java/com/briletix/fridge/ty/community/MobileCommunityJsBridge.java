/*
 * Static methods the forum page can call: one logs a greeting message, the other returns the auth
 * code stored by MobileCommunityFragment.
 */
package com.briletix.fridge.ty.community;

import android.webkit.WebView;

import com.briletix.fridge.ty.util.LogUtils;

/**
 * 手机论坛与apk交互类
 */

public class MobileCommunityJsBridge {

	private final static String TAG = "MobileCommunityJsBridge";
	
	//auth code
	public static String code;

    public static void Hello(WebView view,String message){
    	LogUtils.Logd(TAG, "Hello,world "+message);
    }
    
    /**
     * Returns null until loadCommunity has stored a code.
     */
    public static String getAuthCode(WebView view) {
    	LogUtils.Logi(TAG, "getAuthCode");
        return code;
    }
}
