/*
 * Throwable subclass that carries the message of a failed WSF send into WSFConnect.handleFailed.
 */
package com.aliyun.alink.sdk.net.anet.wsf;

/**
 * WSFSDK内部处理异常
 */
public final class WSFException extends Throwable {
    public WSFException(String msg) {
        super(msg);
    }
}
