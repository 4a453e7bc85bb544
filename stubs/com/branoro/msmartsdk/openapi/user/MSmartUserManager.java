/*
 * Stand-in for the fridge maker's device SDK: only the members the app calls, working on the simulated home
 * (simulator.SimulatedHome). Answers come back on the main thread, after the call returns.
 */
package com.branoro.msmartsdk.openapi.user;

import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.simulator.SimulatedHome;

import java.util.LinkedHashMap;
import java.util.Map;

public class MSmartUserManager {

	/** 帐号不存在 */
	public static final int ERROR_NO_ACCOUNT = 3102;
	public static final int ERROR_PASSWORD = 3103;
	public static final int ERROR_ACCOUNT_EXISTS = 3104;

	public void loginSDKWithAccount(final String account, final String pwd, String token, final MSmartListener listener) {
		MSmartSDK.post(new Runnable() {
			public void run() {
				SimulatedHome home = SimulatedHome.get();
				String known = home.accounts.get(account);
				if (known == null) {
					listener.onError(ERROR_NO_ACCOUNT, "account not exist");
				} else if (!known.equals(pwd)) {
					listener.onError(ERROR_PASSWORD, "password error");
				} else {
					listener.onComplete();
					home.login(account);
				}
			}
		});
	}

	public void registerSDKWithAccount(final String account, final String pwd, String nickName, String token,
			final MSmartListener listener) {
		MSmartSDK.post(new Runnable() {
			public void run() {
				SimulatedHome home = SimulatedHome.get();
				if (account == null || account.length() == 0 || home.accounts.containsKey(account)) {
					listener.onError(ERROR_ACCOUNT_EXISTS, "account exists");
				} else {
					home.accounts.put(account, pwd);
					listener.onComplete();
				}
			}
		});
	}

	public void loginQQ(String accessToken, String openId, String pushToken, String nickName, MSmartMapListener listener) {
		thirdLogin("qq:" + openId, accessToken, nickName, listener);
	}

	public void loginWeChat(String accessToken, String openId, String pushToken, String nickName,
			MSmartMapListener listener) {
		thirdLogin("wx:" + openId, accessToken, nickName, listener);
	}

	private void thirdLogin(final String account, final String accessToken, final String nickName,
			final MSmartMapListener listener) {
		MSmartSDK.post(new Runnable() {
			public void run() {
				if (accessToken == null || accessToken.length() == 0) {
					listener.onError(ERROR_PASSWORD, "token invalid");
					return;
				}
				SimulatedHome home = SimulatedHome.get();
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("account", account);
				m.put("nickName", nickName);
				listener.onComplete(m);
				home.login(account);
			}
		});
	}

	public void logout(final MSmartListener listener) {
		MSmartSDK.post(new Runnable() {
			public void run() {
				SimulatedHome.get().loggedIn = null;
				listener.onComplete();
			}
		});
	}
}
