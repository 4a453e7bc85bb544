/*
 * Sends ALink calls through WSFNet and turns its raw callbacks into ALinkRequest and ALinkResponse
 * pairs that are delivered to an IListener. request serializes a signed ALinkRequest into an
 * ARequest, send hands it to WSFNet with the inner ConnectWrapper as callback, and ConnectWrapper
 * parses both sides and routes on the server's result code. Some codes start a hidden follow-up
 * call, either a login or a server-time fetch, wrapped in a RetryRequest whose context holds the
 * original request; when that call succeeds, the original is sent again. Callbacks move to the UI
 * thread through SuccessTask and FailureTask when the listener asks for that.
 */
package com.aliyun.alink.business.alink;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.login.TaoLoginBusiness;
import com.aliyun.alink.sdk.net.anet.ARequest;
import com.aliyun.alink.sdk.net.anet.AResponse;
import com.aliyun.alink.sdk.net.anet.wsf.WSFNet;
import com.aliyun.alink.utils.ALog;
import com.aliyun.alink.utils.ThreadTools;

import java.util.HashMap;

/**
 * ALink通讯组件
 */
public class ALinkBusiness {
    /**
     * Canned error bodies in the server's reply shape. They are parsed with ALinkResponse.parse so
     * that failure callbacks get the same structure as real replies, each with a result.code and a
     * msg.
     */
    public static final String ERROR_RESPONSE_NETWORK_LOSTED = "{\"result\":{\"msg\": \"网络连接已经断开\",\"code\": \"INVOKE_NET_ERROR\"}}";
    public static final String ERROR_RESPONSE_PARAM_BAD = "{\"result\":{\"msg\": \"param error.\",\"code\": \"102\"}}";
    public static final String ERROR_RESPONSE_UNKNOWN = "{\"result\":{\"msg\": \"app unknown error.\",\"code\": \"101\"}}";
    public static final String ERROR_RESPONSE_WSF_BADREQUEST = "{\"result\":{\"msg\": \"wsf request failed.\",\"code\": \"INVOKE_SERVER_ERROR\"}}";
    public static final String ERROR_RESPONSE_WSF_ILLEGAL_SID = "{\"result\": {\"code\": \"3084\", \"msg\": \"login token illegal\"}}";
    public static final String ERROR_RESPONSE_WSF_NEEDLOGIN = "{\"result\":{\"msg\": \"Need Login First.\",\"code\": \"3084\"}}";
    public static final String ERROR_RESPONSE_WSF_BADRESPONSE = "{\"result\":{\"msg\": \"wsf response error.\",\"code\": \"INVOKE_SERVER_ERROR\", \"description\":\"网络不给力\"}}";
    /**
     * Read again on every callback, so setListener also affects requests that are still in flight.
     */
    private IListener listener = null; // 回调监听
    /**
     * The callback handed to WSFNet. It defaults to the inner ConnectWrapper and can be replaced
     * with setWSFConnectWrapper.
     */
    private IWSFConnectWrapper connectWrapper = null; // 连接包裹类

    public ALinkBusiness() {
        this(null);
    }

    public ALinkBusiness(IListener listener) {
        this.listener = listener;
        connectWrapper = new ConnectWrapper();
    }

    /**
     * 添加请求到队列
     */
    private void send(ARequest request) {
        // A null request is dropped silently. With no listener, the request is still sent but with
        // no callback, so its result is never processed, and that includes the automatic login and
        // time retries.
        if (request != null) {
            WSFNet.getInstance().asyncSend(request, listener != null
                    ? connectWrapper
                    : null);
        }
    }

    /**
     * 返回监听者对象
     */
    public IListener getListener() {
        return listener;
    }

    /**
     * 远程调用接口
     */
    public void request(ALinkRequest alinkRequest) {
        ALog.d("ALinkBusiness", "request()");
        if (alinkRequest != null) {
            // The payload is the signed JSON from generateRequest, so the id, signature and
            // timestamp are fixed at the moment of sending. context and force are copied onto the
            // ARequest so that they come back with the callback.
            ARequest request = new ARequest();
            request.data = alinkRequest.generateRequest();
            request.context = alinkRequest.getContext();
            request.force = alinkRequest.force;
            send(request);
        }
    }

    /**
     * 设置监听者对象
     */
    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /**
     * 设置连接包裹类
     */
    public void setWSFConnectWrapper(IWSFConnectWrapper connectWrapper) {
        this.connectWrapper = connectWrapper;
    }

    /**
     * 回调接口
     */
    public static interface IListener {
        /**
         * 是否需要主线程回调
         */
        public boolean needUISafety();

        /**
         * 请求失败的回调函数
         */
        public void onFailed(ALinkRequest request, ALinkResponse response);

        /**
         * 请求成功的回调函数
         */
        public void onSuccess(ALinkRequest request, ALinkResponse response);
    }

    /**
     * Marks a follow-up call, login or getAlinkTime, that this class issues by itself; its context
     * holds the original ALinkRequest, which is resent once the follow-up succeeds.
     */
    private static final class RetryRequest extends ARequest {
    }

    /**
     * Receives WSFNet callbacks for every request sent by the outer instance. The business field
     * gives SuccessTask and FailureTask access to the outer instance, and through it to the
     * current listener.
     */
    final class ConnectWrapper implements IWSFConnectWrapper {
        ALinkBusiness business = ALinkBusiness.this;

        /**
         * Does nothing when there is no listener. Otherwise it calls onFailed directly, or posts a
         * FailureTask to the UI thread if the listener's needUISafety returns true.
         */
        private void notifyFailed(final ALinkRequest request, final ALinkResponse response) {
            if (ALinkBusiness.this.getListener() != null) {
                if (ALinkBusiness.this.getListener().needUISafety()) {
                    ThreadTools.runOnUiThread(new FailureTask(this, request, response));
                } else {
                    ALinkBusiness.this.getListener().onFailed(request, response);
                }
            }
        }

        /**
         * Returns false. When the listener needs the UI thread, the switch is made inside this
         * class instead.
         */
        @Override
        public final boolean needUISafety() {
            return false;
        }

        @Override
        public final void onBadNetwork(ARequest aRequest) {
            ALog.d("ALinkConnectWrapper", "onBadNetwork()");
            ALinkRequest request = null;
            // The original request is rebuilt by parsing the JSON string that was sent. parse also
            // refreshes the login and config fields, and the caller's context is reattached from
            // the ARequest.
            if (aRequest != null && aRequest.data != null && aRequest.data instanceof String) {
                request = ALinkRequest.parse((String) aRequest.data);
            }
            if (request != null) {
                request.setContext(aRequest.context);
            }
            // A network loss always reports the fixed INVOKE_NET_ERROR body, whatever the
            // transport said.
            final ALinkResponse response = ALinkResponse.parse(ERROR_RESPONSE_NETWORK_LOSTED);

            notifyFailed(request, response);
        }

        @Override
        public final void onFailed(ARequest aRequest, String result) {
            ALog.d("ALinkConnectWrapper", "onFailed()");
            ALinkRequest request = null;
            if (aRequest != null && aRequest.data != null && aRequest.data instanceof String) {
                request = ALinkRequest.parse((String) aRequest.data);
            }
            if (request != null) {
                request.setContext(aRequest.context);
            }
            // The transport's result text is not used; the listener always gets the generic
            // INVOKE_SERVER_ERROR body.
            final ALinkResponse response = ALinkResponse.parse(ERROR_RESPONSE_WSF_BADRESPONSE);

            notifyFailed(request, response);
        }

        @Override
        public final void onSuccess(final ARequest request, final AResponse response) {
            ALog.d("ALinkConnectWrapper", "onSuccess(): request: " + (request != null ? request.data : "null"));
            ALog.d("ALinkConnectWrapper", "onSuccess(): response: " + (response != null ? response.data : "null"));
            ALinkRequest requestAfter = null;
            // The request and the response are both rebuilt from their JSON strings; either one
            // stays null if its data is missing, is not a String or does not parse.
            if (request != null && request.data != null && request.data instanceof String) {
                requestAfter = ALinkRequest.parse((String) request.data);
            }
            if (requestAfter != null) {
                requestAfter.setContext(request.context);
            }
            ALinkResponse responseAfter = null;
            if (response != null && response.data != null && response.data instanceof String) {
                responseAfter = ALinkResponse.parse((String) response.data);
            }

            String method = null;
            ALinkResponse.Result result = null;
            if (requestAfter != null) {
                method = requestAfter.getMethod();
            }
            if (responseAfter != null) {
                result = responseAfter.getResult();
            }

            // 请求失败的各种情况
            if (result == null || TextUtils.isEmpty(result.code)) {
                // A reply that is missing, cannot be parsed or has no result code is reported as a
                // bad response and is not passed through.
                notifyFailed(requestAfter, ALinkResponse.parse(ERROR_RESPONSE_WSF_BADRESPONSE));
                return;
            }
            final String resultCode = result.code;
            // Codes are compared as strings; "1000" is the only success code, and every other code
            // falls through to the branches below.
            if (ALinkConstant.CODE_SUCCESS.equals(resultCode)) {
                // 请求成功, 分别处理
                if (ALinkConstant.METHOD_GetAlinkTime.equals(method)) {
                    //通知ALinkConfigure记录本地时间和服务器时间的差值
                    ALog.d("ALinkConnectWrapper", "updateUTCDiffWithServerTime()");
                    // The server time in result.data.time is taken as seconds. The stored
                    // difference is server seconds minus local seconds: a server value of 1000
                    // against a local 990 gives 10, which ALinkRequest adds to its timestamps.
                    // This runs before the retry branch below, so a resent request already signs
                    // with the corrected time.
                    if (responseAfter != null) {
                        try {
                            ALinkResponse.Result tmpResult = responseAfter.getResult();
                            if (tmpResult != null && tmpResult.data != null) {
                                // data is serialized and parsed again so it can be read as a
                                // JSONObject, whatever type fastjson gave it.
                                String timeStr = JSONObject.toJSONString(tmpResult.data);

                                if (!TextUtils.isEmpty(timeStr)) {
                                    JSONObject obj = JSONObject.parseObject(timeStr);
                                    if (obj != null && obj.containsKey("time")) {
                                        timeStr = obj.getString("time");
                                        if (!TextUtils.isEmpty(timeStr)) {
                                            ALog.d("ALinkConnectWrapper", "updateUTCDiffWithServerTime(): time: " + timeStr);
                                            synchronized (ALinkConfigure.class) {
                                                ALinkConfigure.utcDiffWithServerTime = Long.parseLong(timeStr) - (Long.valueOf(System.currentTimeMillis()) / 1000);
                                            }
                                            ALog.d("ALinkConnectWrapper", "updateUTCDiffWithServerTime(): diff: " + ALinkConfigure.utcDiffWithServerTime);

                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any parse or number error is only logged and leaves the previous
                            // difference in place.
                            ALog.e("ALinkConnectWrapper", "updateUTCDiffWithServerTime()", e);
                        }
                    }
                }

                // 收到重试请求的返回结果
                if (request != null && request instanceof RetryRequest) {
                    // When a follow-up call succeeds, the original request is issued again through
                    // request(), which signs it afresh with the current login and time. The
                    // listener hears about the original request only, never about the follow-up.
                    ALinkRequest arequest = (ALinkRequest) request.context;
                    if (arequest != null) {
                        ALinkBusiness.this.request(arequest); // 再次调用
                    }
                }
                // 收到正常的请求结果
                else {
                    // 回调通知请求成功
                    if (ALinkBusiness.this.getListener() != null) {
                        // A normal success goes to onSuccess either directly or through a
                        // SuccessTask on the UI thread, using the same needUISafety rule as
                        // notifyFailed.
                        if (ALinkBusiness.this.getListener().needUISafety()) {
                            ThreadTools.runOnUiThread(new SuccessTask(this, requestAfter, responseAfter));
                        } else {
                            ALinkBusiness.this.getListener().onSuccess(requestAfter, responseAfter);
                        }
                    }
                }
            // 重新登录的情况
            } else if (ALinkConstant.CODE_ERROR_LoginTokenIllegal.equals(resultCode)
                    || ALinkConstant.CODE_ERROR_IllegalToken.equals(resultCode)) {
                // 刷新登录信息
                TaoLoginBusiness.needRefreshLoginInfo();
                // Codes 3084 and 3083 only flag the login info for a refresh; no retry is made,
                // the caller gets the failure and must send the request again.
                notifyFailed(requestAfter, responseAfter);
            // 需要登录的情况
            } else if (ALinkConstant.CODE_ERROR_AppNotLogin.equals(resultCode)) {
                // 内嵌重试请求的情况下, 直接回调失败
                if (request != null && request instanceof RetryRequest) {
                    // A follow-up that itself fails as not logged in ends the chain: the original
                    // request is failed and the context is cleared, so no further retry is built
                    // from it.
                    notifyFailed((ALinkRequest) request.context, responseAfter);
                    request.context = null;
                }
                // 调用登录或登出接口本身的情况, 直接回调失败
                else if (ALinkConstant.METHOD_LoginUser.equals(method)
                        || ALinkConstant.METHOD_LogoutUser.equals(method)) {
                    // Login and logout calls are never retried through another login.
                    notifyFailed(requestAfter, responseAfter);
                } else {
                    // 自动登录
                    ALinkRequest loginRequest = new ALinkRequest(ALinkConstant.METHOD_LoginUser);
                    // Otherwise a login call is sent first, and the original request is replayed
                    // only if that login returns 1000.
                    loginRequest.force = request.force;

                    // 增加灰度环境参数
                    if ("test".equals(ALinkConfigure.homeJsEnv)) {
                        // When the home environment is "test", the login call carries env_tag=1.
                        HashMap params = new HashMap();
                        params.put("env_tag", "1");
                        loginRequest.setParams(params);
                    }

                    RetryRequest retry = new RetryRequest();
                    retry.data = loginRequest.generateRequest();
                    retry.context = requestAfter; // 待重试的请求
                    retry.force = requestAfter.force;

                    ALinkBusiness.this.send(retry);
                }
            // 时间戳错误的情况
            } else if (ALinkConstant.CODE_ERROR_InvalidTimeStamp.equals(resultCode)) { // 时间戳不合法
                // 内嵌重试请求的情况下, 直接回调失败
                if (request != null && request instanceof RetryRequest) {
                    // Same rule as above: a follow-up that fails on its timestamp fails the
                    // original request instead of starting another retry.
                    notifyFailed((ALinkRequest) request.context, responseAfter);
                    request.context = null;
                }
                // 主动调用getAlinkTime接口的情况, 直接回调返回请求失败
                else if (ALinkConstant.METHOD_GetAlinkTime.equals(method)) {
                    // A getAlinkTime call that fails on its timestamp is not retried with another
                    // getAlinkTime.
                    notifyFailed(requestAfter, responseAfter);
                }
                // 不是主动调用getAlinkTime接口的情况, 需要去重新请求时间戳
                else {
                    // 未登录的情况, 直接回调返回请求失败
                    if (!TaoLoginBusiness.isLogin()) {
                        // Without a login no time fetch is tried, and the failure goes straight to
                        // the caller.
                        notifyFailed(requestAfter, responseAfter);
                    // 已经登录的情况, 重新获取时间戳
                    } else {
                        // 重新获取时间戳
                        ALinkRequest loginRequest = new ALinkRequest(ALinkConstant.METHOD_GetAlinkTime);
                        // Otherwise the server time is fetched first; when that succeeds it
                        // updates the stored difference above and then replays the original
                        // request.
                        loginRequest.force = request.force;

                        RetryRequest retry = new RetryRequest();
                        retry.data = loginRequest.generateRequest();
                        retry.context = requestAfter; // 待重试的请求
                        retry.force = requestAfter.force;

                        ALinkBusiness.this.send(retry);
                    }
                }
            // 其他错误的情况
            } else {
                // Every other code, including any that ALinkConstant does not name, goes to
                // onFailed with the server's own response.
                notifyFailed(requestAfter, responseAfter);
            }
        }
    }

}
