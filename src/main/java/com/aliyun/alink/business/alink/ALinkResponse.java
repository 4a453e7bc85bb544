/*
 * Models a server reply as an id plus a result that holds a code, msg, description and free-form
 * data, and converts it to and from JSON with fastjson. ALinkBusiness parses every reply, and
 * every canned error body, through parse and branches on result.code.
 */
package com.aliyun.alink.business.alink;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.utils.ALog;

import java.io.Serializable;

public class ALinkResponse implements Serializable {
    private static final String TAG = "ALinkResponse";
    private String id = null;
    private Result result = null;

    /**
     * Goes through getJSONString and parses the text back; returns null if that parse fails.
     */
    public static JSONObject getJSONObject(ALinkResponse response) {
        JSONObject obj = null;
        try {
            obj = JSON.parseObject(getJSONString(response));
        } catch (Exception e) {
            ALog.e(TAG, "getJSONObject()", e);
        }
        return obj;
    }

    /**
     * Falls back to "{}" when serialization throws; the failure is only logged.
     */
    public static String getJSONString(ALinkResponse response) {
        String string = "{}";
        try {
            string = JSON.toJSONString(response);
        } catch (Exception e) {
            ALog.e(TAG, "getJSONString()", e);
        }
        return string;
    }

    /**
     * Invalid JSON gives null, not an exception, so callers must handle a null response.
     */
    public static ALinkResponse parse(String response) {
        ALinkResponse alinkResponse = null;
        try {
            alinkResponse = JSONObject.parseObject(response, ALinkResponse.class);
        } catch (Exception e) {
            ALog.e(TAG, "parse()", e);
        }
        return alinkResponse;
    }

    public String getId() {
        return id;
    }

    public Result getResult() {
        return result;
    }

    /////////////////////////////////////////////////////////// getter/setter

    public void setId(String id) {
        this.id = id;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * ALinkResponse内部静态类
     */
    public static class Result implements Serializable {
        public String msg = null;
        public String description = null;
        public String code = null;
        /**
         * Its shape depends on the call; for getAlinkTime it carries a time field that is read as
         * seconds.
         */
        public Object data = null;
    }
}
