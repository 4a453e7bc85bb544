/*
 * Base holder for one network request. It keeps the request and its result listener, a response
 * object created empty in the constructor, and a status that starts at waitingToSend. Subclasses
 * move that status toward completed and fill in the response.
 */
package com.aliyun.alink.sdk.net.anet;

/**
 * 底层网络连接父类
 */
public abstract class AConnect {
    /**
     * 连接状态
     */
    public static enum ConnectStatus {
        /**
         * WSFConnectExecutor sets waitingToComplete when the request is handed to the WSF client,
         * and completed once it has failed or the send could not start.
         */
        waitingToSend, waitingToComplete, completed;
    }

    protected final ARequest request;
    protected final IConnectListener listener;
    protected AResponse response = null;
    protected ConnectStatus status = null;

    public AConnect(ARequest request, IConnectListener listener) {
        this.request = request;
        this.listener = listener;

        status = ConnectStatus.waitingToSend;
        // Created up front so that a success callback always has a response object to fill.
        response = new AResponse();
    }

    /**
     * 请求listener
     *
     * @return IConnectListener 请求listener
     */
    public IConnectListener getListener() {
        return listener;
    }

    /**
     * 请求对象
     *
     * @return ARequest 请求对象
     */
    public ARequest getRequest() {
        return request;
    }

    /**
     * 请求返回对象,只有为成功是才有结果对象。
     *
     * @return AResponse 请求返回对象
     */
    public AResponse getResponse() {
        return response;
    }

    /**
     * 连接状态
     *
     * @return ConnectStatus 连接状态
     */
    public ConnectStatus getStatus() {
        return status;
    }
}
