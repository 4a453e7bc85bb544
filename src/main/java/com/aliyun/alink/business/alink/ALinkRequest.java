/*
 * Holds one ALink call, made of a method, params, a request map and a system map, and turns it
 * into signed JSON. The constructor fills the system map with protocol fields, the app key and a
 * timestamp, and fills the request map with the login account and token plus host and version from
 * ALinkConfigure. generateRequest assigns a new id, refreshes the account, signs the request map
 * with the current time and secret, and serializes the object. parse rebuilds an instance from
 * that JSON and applies the same defaults again.
 */
package com.aliyun.alink.business.alink;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.business.login.TaoLoginBusiness;
import com.aliyun.alink.utils.ALog;

import java.io.Serializable;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * ALink请求
 */
public class ALinkRequest implements Serializable {
    /**
     * Shared by all instances, so ids keep rising across every request in the process, including
     * resends of the same object.
     */
    private static AtomicLong idCounter = new AtomicLong();
    private long id;
    private String method = null;
    private Object params = null;
    private Map system = null;
    private Map request = null;
    /**
     * force and context are transient, so Java serialization skips them; ALinkBusiness carries
     * them on the ARequest instead.
     */
    public transient boolean force = false;

    private transient Object context = null; // 附加数据

    public ALinkRequest() {
        this(null);
    }

    public ALinkRequest(String method) {
        this.method = method;
        initSystemParams();
        initRequestParams();
    }

    /**
     * md5签名算法
     */
    private String generateSign() {
        // The keys are cast to String and sorted, so they must be Strings. Each entry is added as
        // "key:value,", and then "time:<t>,secret:<alinkSecurity>" is appended; for entries b=2
        // and a=1 at time 100, the input begins "a:1,b:2,time:100,secret:". Only the request map
        // and the time are signed, not method or params.
        List list = new ArrayList();
        list.addAll(request.keySet());
        Collections.sort(list); // 按照自然顺序排列
        String ret = "";
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            ret = concat(ret, key, ":", request.get(key), ",");
        }
        if (system == null) {
            initSystemParams();
        }
        // The timestamp is rewritten here so that it equals the value inside the signature. It is
        // local seconds plus the server difference.
        system.put("time", "" + ((ALinkConfigure.utcDiffWithServerTime + (Long.valueOf(System.currentTimeMillis()) / 1000)))); // 更新一下时间戳
        ret = md52(concat(ret, "time:", "" + system.get("time"), ",secret:", ALinkConfigure.alinkSecurity));
        return ret.toLowerCase();
    }

    /**
     * md5加密
     */
    private static String md52(String s) {
        // If the digest or the encoding fails, the error is only logged and the empty string is
        // returned.
        byte[] d = null;
        try {
            d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        } catch (Exception e) {
            ALog.e("ALinkRequest", "md5(): Exception: " + e.getMessage());
        }
        if (d != null) {
            StringBuilder sb = new StringBuilder(d.length << 1);
            for (byte b : d) {
                // Each byte becomes two hex digits, with a zero added in front when the value is
                // below 0x10, so 0x0a gives "0a".
                if ((b & 0xFF) < 0x10)
                    sb.append("0");
                sb.append(Integer.toHexString(b & 0xFF));
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * 字符串拼接
     */
    private static String concat(Object... strs) {
        // A null argument adds nothing, so a null value signs as "key:,".
        if (strs != null && strs.length > 0) {
            StringBuffer sb = new StringBuffer();
            for (Object str : strs) {
                sb.append(str != null ? str.toString() : "");
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * 初始化系统参数
     */
    private void initSystemParams() {
        // Runs from the constructor and again after parse. It overwrites the protocol fields, key
        // and time on each run and keeps any other entries, such as an earlier sign.
        if (system == null) {
            system = new HashMap();
        }
        system.put("alink", "1.0");
        system.put("jsonrpc", "2.0");
        system.put("lang", "en");
        system.put("key", ALinkConfigure.alinkKey);
        system.put("time", "" + ((ALinkConfigure.utcDiffWithServerTime + (Long.valueOf(System.currentTimeMillis()) / 1000)))); // 初始化时间戳
    }

    /**
     * 初始化请求参数
     */
    private void initRequestParams() {
        if (request == null) {
            request = new HashMap();
        }
        // These values are refreshed on every call, so a parsed request carries the current login,
        // not the one it was sent with. target and msgPriority get defaults only when absent,
        // which keeps values set by the caller or read from JSON.
        String sid = TaoLoginBusiness.getTaobaoSID();
        String account = TaoLoginBusiness.getTaobaoUserID();
        request.put("account", TextUtils.isEmpty(account) ? "" : account);
        request.put("token", TextUtils.isEmpty(sid) ? "" : sid);  // 淘宝sid
        request.put("host", ALinkConfigure.alinkHost);
        request.put("hostType", ALinkConfigure.alinkHostType);
        request.put("version", ALinkConfigure.appVersion + "@Android"); // APP 版本
        if (!request.containsKey("target")) {
            request.put("target", "");
        }
        if (!request.containsKey("msgPriority")) { // 消息级别
            request.put("msgPriority", "40");
        }

    }

    public static ALinkRequest parse(String request) {
        ALinkRequest alinkRequest = null;
        // Null or empty input returns null without parsing; malformed JSON is logged and also
        // returns null.
        if (!TextUtils.isEmpty(request)) {
            try {
                alinkRequest = JSON.parseObject(request, ALinkRequest.class);
                if (alinkRequest != null) {
                    alinkRequest.initSystemParams();
                    alinkRequest.initRequestParams();
                }
            } catch (Exception e) {
                ALog.e("ALinkRequest", "parse()", e);
                alinkRequest = null;
            }
        }
        return alinkRequest;
    }

    /**
     * 添加请求参数
     */
    public Map addRequestParam(String name, Object value) {
        if (request == null) {
            request = new HashMap();
        }
        // A null or empty name is ignored. The live map is returned, so changes made through it
        // change this request directly.
        if (!TextUtils.isEmpty(name)) {
            request.put(name, value);
        }
        return request;
    }

    /**
     * 添加系统参数
     */
    public Map addSystemParam(String name, Object value) {
        if (system == null) {
            system = new HashMap();
        }
        if (!TextUtils.isEmpty(name)) {
            system.put(name, value);
        }
        return system;
    }

    public String generateRequest() {
        // Each call takes a new id, so generating the same request twice gives two different ids.
        id = idCounter.incrementAndGet();
        if (params == null) {
            params = new HashMap();
        }
        // 更新account
        if (request != null) {
            String account = TaoLoginBusiness.getTaobaoUserID();
            request.put("account", TextUtils.isEmpty(account) ? "" : account);
        }
        // The sign is computed after the account refresh so that it covers the current account;
        // when system is null, no sign is added.
        if (system != null) {
            String sign = generateSign();
            system.put("sign", sign);
        }
        String request = JSON.toJSONString(this);
        ALog.d("ALinkRequest", "generateRequest(): return: " + request);
        return request;
    }

    public Object getContext() {
        return context;
    }

    public long getId() {
        return id;
    }

    public String getMethod() {
        return method;
    }

    public Object getParams() {
        return params;
    }

    public Map getRequest() {
        return request;
    }

    public Map getSystem() {
        return system;
    }

    /////////////////////////////////////////////////////////// getter/setter

    public void setContext(Object context) {
        this.context = context;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    public void setRequestParams(Map params) {
        this.request = params;
    }

    public void setSystemParams(Map params) {
        this.system = params;
    }
}
