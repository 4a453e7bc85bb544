/*
 * Wraps one WSF request and serves as the callback object handed to the WSF client.
 * WSFConnectExecutor sends it, and the client later calls handleSuccess or handleFailed. The first
 * failure resends once through WSFNet.dispatch with retry set. A second failure marks the
 * connection completed and reports to the listener: directly on the calling thread, or through
 * AConnectResponseRunnable on the UI thread when the listener asks for UI safety. On success the
 * string result is stored in response and reported the same way.
 */
package com.aliyun.alink.sdk.net.anet.wsf;

import com.alibaba.wsf.client.android.task.ICallBack;
import com.aliyun.alink.sdk.net.anet.AConnect;
import com.aliyun.alink.sdk.net.anet.AConnectResponseRunnable;
import com.aliyun.alink.sdk.net.anet.ARequest;
import com.aliyun.alink.sdk.net.anet.AResponse;
import com.aliyun.alink.sdk.net.anet.BadNetworkException;
import com.aliyun.alink.sdk.net.anet.IConnectListener;
import com.aliyun.alink.utils.ALog;
import com.aliyun.alink.utils.ThreadTools;

/**
 * 基于WSF请求封装类，每个此类对应一个请求(request)
 */
public final class WSFConnect extends AConnect implements ICallBack {
    /**
     * Counts failures since the last success; a byte is enough because it is reset before it can
     * pass 2.
     */
    private byte retryCount = 0;

    /**
     * 构造函数
     *
     * @param request  请求对象
     * @param listener 请求结果回调接口
     */
    public WSFConnect(ARequest request, IConnectListener listener) {
        super(request, listener);
    }

    /**
     * 设置连接状态，只允许内部调用
     *
     * @param sts     连接状态
     * @warning 只允许内部调用
     */
    final void setStatus(final ConnectStatus sts) {
        status = sts;
    }

    /**
     * 设置回调函数参数数据类型，建议设置成请求返回对象的类型
     */
    public final Class getResultClass() {
        // Declares String as the result type; handleSuccess casts the delivered data to String, so
        // the two must stay in step.
        return String.class;
    }

    /**
     * 回调错误处理，建议在此重试连接
     *
     * @param task  任务对象
     * @param error 错误信息
     */
    public final void handleFailed(Object task, Throwable error) {
        byte failMsgType = AConnectResponseRunnable.MSG_FAILED;
        String failMsg = null;

        ALog.e("WSFConnect", "handleFailed(): request: " + (null == request ? "null" : request.data));
        ALog.e("WSFConnect", "handleFailed(): error: " + (null == error ? "unknown" : error.getMessage()));

        // Trace: on the first failure the count becomes 1, 2 > 1 holds, and the request is resent.
        // On the second failure the count becomes 2, and the failure is reported instead.
        retryCount++;
        //重连一次
        if (2 > retryCount) {
            // isRetry true makes dispatch resend even while the status is still waitingToSend or
            // waitingToComplete.
            WSFNet.getInstance().dispatch(this, true);
        } else if (null != listener) {
            status = ConnectStatus.completed;

            // A BadNetworkException, such as the one raised by the executor's offline check,
            // selects onBadNetwork instead of onFailed.
            if (error instanceof BadNetworkException) {
                failMsgType = AConnectResponseRunnable.MSG_BADNET;
            }

            failMsg = null == error ? "WSFNet connect failed: unknown error" : error.getMessage();
            // When the listener needs UI safety, the same choice is made inside
            // AConnectResponseRunnable on the UI thread; otherwise it is made here, on whatever
            // thread the failure arrived on.
            if (listener.needUISafety()) {
                ThreadTools.runOnUiThread(new AConnectResponseRunnable(this, failMsgType, failMsg));
            } else {
                if (AConnectResponseRunnable.MSG_BADNET == failMsgType) {
                    listener.onBadNetwork(request);
                } else {
                    listener.onFailed(request, failMsg);
                }
            }
        }
    }

    /**
     * 回调成功函数
     *
     * @param task 任务对象
     * @param data 返回对象
     */
    public final void handleSuccess(Object task, Object data) {
        String result = (String) data;

        ALog.d("WSFConnect", "handleSuccess(): request: " + (null == request ? "null" : request.data));
        ALog.d("WSFConnect", "handleSuccess(): result: " + result);

        // The reset gives a later failure of this same object its one retry again.
        retryCount = 0;
        // The constructor already creates the response; this only guards against it having been
        // cleared.
        if (null == response) {
            response = new AResponse();
        }

        response.data = result;
        status = ConnectStatus.completed;
        if (null != listener) {
            if (listener.needUISafety()) {
                ThreadTools.runOnUiThread(new AConnectResponseRunnable(this, AConnectResponseRunnable.MSG_SUCCESS, null));
            } else {
                listener.onSuccess(request, response);
            }
        }
    }
}
