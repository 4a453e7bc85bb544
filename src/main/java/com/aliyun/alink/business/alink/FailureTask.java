/*
 * Runnable that gives a failure to the outer ALinkBusiness listener; ConnectWrapper posts it to
 * the UI thread.
 */
package com.aliyun.alink.business.alink;

/**
 * 请求失败处理任务
 */
final class FailureTask implements Runnable {

    private final ALinkRequest request;
    private final ALinkResponse response;
    private ALinkBusiness.ConnectWrapper business;

    /**
     * 构造处理函数
     */
    FailureTask(ALinkBusiness.ConnectWrapper business, ALinkRequest request, ALinkResponse response) {
        this.business = business;
        this.request = request;
        this.response = response;
    }

    @Override
    public final void run() {
        // The listener is looked up when the task runs, not when it was posted.
        business.business.getListener().onFailed(request, response);
    }
}
