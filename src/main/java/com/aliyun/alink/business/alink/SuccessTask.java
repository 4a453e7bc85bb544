/*
 * Runnable that gives a success to the outer ALinkBusiness listener; ConnectWrapper posts it to
 * the UI thread.
 */
package com.aliyun.alink.business.alink;

/**
 * 请求成功处理任务
 */
final class SuccessTask implements Runnable {

    private final ALinkRequest request;
    private final ALinkResponse response;
    private ALinkBusiness.ConnectWrapper business;

    /**
     * 构造处理函数
     */
    SuccessTask(ALinkBusiness.ConnectWrapper business, ALinkRequest request, ALinkResponse response) {
        this.business = business;
        this.request = request;
        this.response = response;
    }

    @Override
    public final void run() {
        // The listener is looked up at run time, so one set in the meantime gets the call.
        business.business.getListener().onSuccess(request, response);
    }
}
