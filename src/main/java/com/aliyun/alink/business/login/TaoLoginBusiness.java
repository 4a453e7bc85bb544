/*
 * Static facade that forwards login queries to one ITaoLoginAdaptor, which must be installed
 * through init before any other method is called; until then the adaptor field is null and each
 * query throws NullPointerException. getTaobaoSID turns an empty SID into null and, in the sandbox
 * environment, builds a composite string from the SID, user ID and nick.
 */
package com.aliyun.alink.business.login;

import android.text.TextUtils;

import com.aliyun.alink.business.alink.ALinkConfigure;
import com.aliyun.alink.business.alink.ALinkEnv;

/**
 * 登陆相关业务逻辑
 */
public class TaoLoginBusiness {
    /**
     * Set only by init and never cleared, so it stays the last adaptor passed in.
     */
    private static ITaoLoginAdaptor adaptor = null;

    private TaoLoginBusiness() {
    }

    /**
     * 取得淘宝用户nick
     *
     * @return taobao nick
     */
    public static String getTaobaoNick() {
        return adaptor.getTaobaoNick();
    }

    /**
     * 取得淘宝SID
     *
     * @return taobao sid
     */
    public static String getTaobaoSID() {
        String str = adaptor.getTaobaoSID();
        if (TextUtils.isEmpty(str)) {
            str = null;
        } else {
            // Example in sandbox: SID "abc", user ID "42" and nick "n" give "sandbox_abc_42_n";
            // the user ID and nick are fetched from the adaptor again on each call.
            if (ALinkConfigure.alinkEnv == ALinkEnv.Sandbox) {
                str = "sandbox_" + str + "_" + getTaobaoUserID() + "_" + getTaobaoNick();
            }
        }

        return str;
    }

    /**
     * 获取用户ID
     */
    public static String getTaobaoUserID() {
        return adaptor.getTaobaoUserID();
    }

    /**
     * 由使用者实例化的ITaoLoginAdaptor，传入本类进行相关初始化工作
     *
     * @param adaptor 自行实例化的adaptor
     */
    public static void init(ITaoLoginAdaptor adaptor) {
        // Rejecting null here means that, once init has returned, the query methods never
        // dereference a null adaptor.
        if (null == adaptor) {
            throw new IllegalArgumentException("adapter is null");
        }

        TaoLoginBusiness.adaptor = adaptor;
    }

    /**
     * 是否已登录
     *
     * @return true:已经登录
     */
    public static boolean isLogin() {
        return adaptor.isLogin();
    }

    /**
     * 用户登陆成功后，调用该log刷新用户登陆信息
     */
    public static void needRefreshLoginInfo() {
        adaptor.needRefreshLoginInfo();
    }
}
