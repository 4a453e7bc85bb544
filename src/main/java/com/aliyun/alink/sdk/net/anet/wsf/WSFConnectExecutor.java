/*
 * Turns one AConnect into a WSF SimpleRequest and hands it to the shared WSF client, with the
 * WSFConnect itself as the callback. It stops with only a log line when the connection, request or
 * request data is missing, when WSFNet has no client, or when the connection is not a WSFConnect.
 * When an app context is known and the network is unavailable, it fails fast with
 * BadNetworkException. A send that throws becomes a WSFException failure. Both failure paths go
 * through handleFailed, so the single retry applies to them.
 */
package com.aliyun.alink.sdk.net.anet.wsf;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wsf.client.android.IAliServiceClient;
import com.alibaba.wsf.client.android.simple.SimpleRequest;
import com.aliyun.alink.sdk.net.anet.AConnect;
import com.aliyun.alink.sdk.net.anet.ARequest;
import com.aliyun.alink.sdk.net.anet.BadNetworkException;
import com.aliyun.alink.sdk.net.anet.IConnectExecutor;
import com.aliyun.alink.sdk.net.anet.tools.NetTools;
import com.aliyun.alink.utils.ALog;

/**
 * 底层网络交互封装，在此对接底层WSF通道接口
 */
public final class WSFConnectExecutor implements IConnectExecutor {
    /**
     * 向底层WSF通道投递请求，请求结果会反应给请求注册的Listener回调中。
     *
     * @param connect 请求对象
     */
    public final void asyncSend(final AConnect connect) {
        if (null != connect) {
            ARequest req = connect.getRequest();
            // TextUtils.isEmpty rejects both null and "" data, which fall through to the log line
            // at the end.
            if (null != req && !TextUtils.isEmpty(req.data)) {
                IAliServiceClient netClient = WSFNet.getInstance().getClient();
                if (null == netClient) {
                    ALog.e("WSFConnectExecutor", "asyncSend(): WSFNet::getClient() return null");
                    return;
                }

                WSFConnect wsfConnect = null;
                if (!(connect instanceof WSFConnect)) {
                    ALog.d("WSFConnectExecutor", "asyncSend(): bad parameter: need WSFConnect");
                    return;
                }

                wsfConnect = (WSFConnect) connect;

                try {
                    Context context = WSFNet.getContext();
                    // A null context skips the check; the context is whatever WSFNet.init
                    // received.
                    if (null != context && !NetTools.isAvailable(context)) {
                        wsfConnect.setStatus(AConnect.ConnectStatus.completed);
                        wsfConnect.handleFailed(req, new BadNetworkException());
                        return;
                    }
                } catch (Exception e) {
                    ALog.e("WSFConnectExecutor", "asyncSend(): " + e.getMessage());
                }

                // Uses the configured service name, the method name "request" and the raw request
                // data as the payload.
                SimpleRequest serviceRequest = new SimpleRequest(WSFConfigure.wsfServiceName, "request", req.data);
                try {
                    ALog.d("WSFConnectExecutor", "asyncSend(): request.data: " + req.data);
                    // Setting waitingToComplete before the hand-off means a concurrent dispatch
                    // without retry leaves this connection alone.
                    wsfConnect.setStatus(AConnect.ConnectStatus.waitingToComplete);
                    netClient.asyncRequest(serviceRequest, (WSFConnect) connect);
                } catch (Exception e) {
                    ALog.e("WSFConnectExecutor", "asyncSend(): " + e.getMessage());
                    // The status is marked completed before handleFailed; on the first failure
                    // handleFailed resends through dispatch with retry set, which queues the
                    // connection again whatever its status.
                    wsfConnect.setStatus(AConnect.ConnectStatus.completed);
                    wsfConnect.handleFailed(req.data, new WSFException(e.getMessage()));
                }

                // Returning here skips the trailing log line, which is reached only on invalid
                // input.
                return;
            }
        }

        ALog.e("WSFConnectExecutor", "asyncSend(): bad parameters: NULL");
    }
}
