/*
 * Replays one connection outcome to that connection's listener, so that WSFConnect can post the
 * callback to the UI thread through ThreadTools. The byte type selects onSuccess with the
 * connection's response, onFailed with the stored message, or onBadNetwork with the request.
 */
package com.aliyun.alink.sdk.net.anet;

public class AConnectResponseRunnable implements Runnable {
    public static final byte MSG_SUCCESS = 1;
    public static final byte MSG_FAILED = 2;
    public static final byte MSG_BADNET = 3;

    private AConnect connect = null;
    private byte msgType = 0;
    private String message = null;

    public AConnectResponseRunnable(AConnect connect, byte msgType, String message) {
        this.connect = connect;
        this.msgType = msgType;
        this.message = message;
    }

    public void run() {
        // With no connection or no listener, running this does nothing.
        if (connect != null && connect.listener != null) {
            switch (msgType) {
                case MSG_BADNET:
                    connect.listener.onBadNetwork(connect.request);
                    break;

                case MSG_FAILED:
                    connect.listener.onFailed(connect.request, message);
                    break;

                case MSG_SUCCESS:
                    connect.listener.onSuccess(connect.request, connect.response);
                    break;

                // Any other type code, including the default 0, is ignored.
                default:
                    break;
            }
        }
    }
}
