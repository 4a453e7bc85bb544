/*
 * Process-wide singleton that owns the WSF client, a two-thread pool for send tasks, and a
 * main-thread Handler for callbacks. init builds the client from WSFConfigure and registers three
 * inner listeners. These fan out downstream commands, disconnect commands and session changes to
 * listeners registered here; each one is either called on the receiving thread or posted to the
 * main thread. asyncSend wraps a request in a WSFConnect and queues a SendTask, which runs
 * WSFConnectExecutor on a pool thread; retry and WSFConnect's failure handling come back through
 * dispatch. WSFConfigure fields must be set before init. After destroy, init, asyncSend and retry
 * do nothing.
 */
package com.aliyun.alink.sdk.net.anet.wsf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wsf.client.android.DefaultAliServiceClientConfig;
import com.alibaba.wsf.client.android.IAliServiceClient;
import com.alibaba.wsf.client.android.IDisconnectCommandListener;
import com.alibaba.wsf.client.android.IDownstreamCommandListener;
import com.alibaba.wsf.client.android.ISessionStateListener;
import com.alibaba.wsf.client.android.factory.AliServiceClientFactory;
import com.alibaba.wsf.client.android.marshaller.JsonMarshaller;
import com.aliyun.alink.sdk.net.anet.AConnect;
import com.aliyun.alink.sdk.net.anet.ARequest;
import com.aliyun.alink.sdk.net.anet.IConnectListener;
import com.aliyun.alink.sdk.net.anet.INet;
import com.aliyun.alink.utils.ALog;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * 基于WSF通道的上网类
 */
public class WSFNet implements INet {

    /**
     * Created by init and never reset, so calling init again after destroy cannot build a new
     * engine.
     */
    private static WSFNet instance = null;
    /**
     * Once set, this is never cleared.
     */
    private static boolean destroyed = false;
    /**
     * Read through getContext by WSFConnectExecutor for its network availability check.
     */
    private static Context appContext = null;

    private IAliServiceClient client = null;
    /**
     * Each map's key is a listener and its value is a Boolean: true means deliver on the main
     * thread. A map stays null until its first registration.
     */
    private HashMap downstreamListeners = null;
    private HashMap disconnectListeners = null;
    private HashMap sessionListeners = null;
    /**
     * While true, asyncSend drops requests whose force flag is false.
     */
    private boolean blocked = false;
    private CallbackHandler callbackHandler = null;
    private ScheduledThreadPoolExecutor executor = null;

    /**
     * 网络引擎应用的Context
     *
     * @return WSF引擎应用的Context
     */
    static Context getContext() {
        return appContext;
    }

    /**
     * 销毁网络连接引擎
     */
    public static void destroy() {
        if (!destroyed) {
            destroyed = true;
            if (null != instance) {
                if (null != instance.executor) {
                    // shutdown lets tasks already queued still run but accepts no new ones.
                    instance.executor.shutdown();
                }
            }
        }
    }

    /**
     * 获取网络连接引擎单例对象
     *
     * @return 网络连接引擎单例对象
     * @warning 网络连接引擎使用前必须实例化
     */
    public static WSFNet getInstance() {
        if (null == instance) {
            // If init was never called, this passes the still-null appContext, so the engine runs
            // without the network check. If destroy came first, init does nothing and this returns
            // null.
            init(appContext);
        }

        return instance;
    }

    /**
     * 初始化网络连接引擎
     *
     * @param context APP应用Context
     */
    public static void init(Context context) {
        // Later calls are ignored, so the first context and the configuration present at that
        // moment are what the engine uses.
        if (!destroyed && null == instance) {
            //实例化网络连接引擎，设置相关属性
            instance = new WSFNet();
            appContext = context;

            //配置WSF客户端并初始化wsf客户端
            DefaultAliServiceClientConfig clientConfig = new DefaultAliServiceClientConfig();
            clientConfig.setLogLevel(WSFConfigure.logLevel);
            clientConfig.setProtocol(WSFConfigure.wsfProtocol);
            clientConfig.setHost(WSFConfigure.wsfHostAddress);
            clientConfig.setTempWorkPath(WSFConfigure.wsfTempWorkPath);
            clientConfig.enableSSL(WSFConfigure.wsfEnableSSL);
            clientConfig.setCertFileStream(WSFConfigure.wsfCertificationFile);
            clientConfig.setMarshaller(JsonMarshaller.getInstance());
            // instance.new binds each inner listener to this instance, so they read its listener
            // maps and callback handler.
            clientConfig.setPushCommandListener(instance.new DownstreamListener());
            clientConfig.setDisconnectCommandListener(instance.new DisconnectListener());
            clientConfig.setSessionStateListener(instance.new SessionListener());
            instance.client = AliServiceClientFactory.createAliServiceClient(clientConfig);

            //回调线程处理器
            instance.callbackHandler = new CallbackHandler();
            // Two worker threads, so at most two SendTasks run at the same time.
            instance.executor = new ScheduledThreadPoolExecutor(2);
        }
    }

    /**
     * 取得与网络交互的WSF引擎实例，异步请求等连接任务通过实例进行。
     *
     * @return 用于与云端通信的AliServiceClient实例
     */
    final IAliServiceClient getClient() {
        return client;
    }

    /**
     * Synchronized on the same monitor as the synchronized register and unregister methods. The
     * copy lets dispatch loops iterate while listeners are added or removed, including from inside
     * a callback.
     */
    private synchronized HashMap copyOf(HashMap map) {
        return new HashMap(map);
    }

    /**
     * 向网络连接池投递发送任务
     *
     * @param connect 请求任务对象
     * @param isRetry 为true时，处于等待状态的任务也会重新投递
     */
    final void dispatch(final AConnect connect, final boolean isRetry) {
        if (null == connect || null == connect.getRequest() || null == connect.getRequest().data) {
            ALog.e("WSFNet", "retry(): bad parameter: NULL");
            return;
        }

        // Case trace: retry passes isRetry false, so a connection still waitingToSend or
        // waitingToComplete is left as is, and only a completed one is queued again.
        // WSFConnect.handleFailed passes true, so the waiting cases fall through into the
        // completed case and the connection is resent.
        switch (connect.getStatus()) {
            case waitingToSend:
            case waitingToComplete:
                if (!isRetry) {
                    return;
                }

            case completed:
                // The cast is valid on both callers' paths: retry checks for WSFConnect, and
                // WSFConnect.handleFailed passes itself.
                executor.execute(new SendTask((WSFConnect) connect));
                break;

            default:
                break;
        }
    }

    /**
     * 往网络连接池服务投递请求任务
     *
     * @param request 请求对象
     * @param listener 请求结果监听器
     * @return 构建好的AConnect对象
     * @warning 除非APP必须马上结束，否则应尽量等执行结束
     */
    @Override
    public WSFConnect asyncSend(final ARequest request, final IConnectListener listener) {
        // Returns null when the engine is destroyed or a non-forced request is blocked; callers
        // must expect that.
        WSFConnect connect = null;

        //判断是否引擎销毁，已阻塞，未销毁且无阻塞
        if (destroyed) {
            ALog.e("WSFNet", "asyncSend(): WSFNet.destroy() had been invoked");
        } else {
            ALog.d("WSFNet", "asyncSend(): request: " + (null != request ? request.data : "NULL"));
            //非阻塞请求可立即进入执行队列
            if (null == request || request.force || !isBlocked()) {
                //包装成内部能使用的请求对象，放入线程池排队执行
                connect = new WSFConnect(request, listener);
                // The new connection starts as waitingToSend, which stops a plain retry from
                // queuing it twice.
                executor.execute(new SendTask(connect));
            } else {
                ALog.d("WSFNet", "asyncSend(): blocking");
            }
        }

        return connect;
    }

    /**
     * 拦截非强制请求，须要调用
     *
     * @param enable true:拦截，false:不拦截
     */
    public void block(boolean enable) {
        blocked = enable;
    }

    /**
     * 非强制请求是否被拦截
     *
     * @return true：非强制请求被拦截，false：不拦截
     */
    public boolean isBlocked() {
        return blocked;
    }

    /**
     * 下行断连命令监听器
     *
     * @param listener 需要接收下行断连命令的listener
     * @param oldThread true则通过主线程回调，false在接收线程直接回调
     */
    public void registerDisconnectCommandListener(IDisconnectCommandListener listener, boolean oldThread) {
        if (null != listener) {
            if (null == disconnectListeners) {
                disconnectListeners = new HashMap();
            }

            // Registering the same listener again only replaces its thread flag, so it is never
            // called twice per event.
            disconnectListeners.put(listener, oldThread);
        }
    }

    /**
     * 下行命令监听器
     *
     * @param listener 需要接收下行命令的listener
     * @param oldThread true则通过主线程回调，false在接收线程直接回调
     */
    public synchronized void registerDownstreamCommandListener(IWSFNetDownstreamCommandListener listener, boolean oldThread) {
        if (null != listener) {
            if (null == downstreamListeners) {
                downstreamListeners = new HashMap();
            }

            downstreamListeners.put(listener, oldThread);
        }
    }

    /**
     * 会话监听器
     *
     * @param listener 需要接收session状态通知的listener
     * @param oldThread true则通过主线程回调，false在接收线程直接回调
     */
    public synchronized void registerSessionStateListener(ISessionStateListener listener, boolean oldThread) {
        if (null != listener) {
            if (null == sessionListeners) {
                sessionListeners = new HashMap();
            }

            sessionListeners.put(listener, oldThread);
        }
    }

    /**
     * 重试请求
     */
    @Override
    public void retry(final AConnect connect) {
        if (destroyed) {
            ALog.e("WSFNet", "retry(): WSFNet.destroy() had been invoked");
            return;
        }

        if (null == connect || null == connect.getRequest() || null == connect.getRequest().data) {
            ALog.e("WSFNet", "retry(): bad parameter: NULL");
            return;
        }

        if (!(connect instanceof WSFConnect)) {
            ALog.e("WSFNet", "retry(): bad parameter: only support WSFConnect");
            return;
        }

        dispatch(connect, false);
    }

    /**
     * 取消下行断连命令监听器
     *
     * @param listener 需要接收下行断连命令的listener
     */
    public void unregisterDisconnectCommandListener(IDisconnectCommandListener listener) {
        // The size check only skips remove on an empty map.
        if (null != listener && null != disconnectListeners && disconnectListeners.size() > 0) {
            disconnectListeners.remove(listener);
        }
    }

    /**
     * 取消下行命令监听器
     *
     * @param listener 需要接收下行命令的listener
     */
    public synchronized void unregisterDownstreamCommandListener(IWSFNetDownstreamCommandListener listener) {
        if (null != listener && null != downstreamListeners && downstreamListeners.size() > 0) {
            downstreamListeners.remove(listener);
        }
    }

    /**
     * 取消会话监听器
     *
     * @param listener 需要接收session状态通知的listener
     */
    public synchronized void unregisterSessionStateListener(ISessionStateListener listener) {
        if (null != listener && null != sessionListeners && sessionListeners.size() > 0) {
            sessionListeners.remove(listener);
        }
    }

    /**
     * 断连命令监听器（响应并转发断连命令）
     */
    private final class DisconnectListener implements IDisconnectCommandListener {
        private WSFNet owner = WSFNet.this;

        public final void onDisconnectCommand() {
            // Each listener flagged true is posted to the main thread; the others are called here.
            // Exceptions are logged, so one failing listener does not stop the rest.
            if (null != owner.disconnectListeners && 0 != owner.disconnectListeners.size()) {
                for (IDisconnectCommandListener listener : (Set<IDisconnectCommandListener>) owner.disconnectListeners.keySet()) {
                    final boolean isOldThread = ((Boolean) owner.disconnectListeners.get(listener)).booleanValue();

                    if (isOldThread) {
                        owner.callbackHandler.postCallback(CallbackHandler.MSG_DISCONNECT, listener, null);
                    } else {
                        try {
                            listener.onDisconnectCommand();
                        } catch (Exception e) {
                            ALog.e("WSFNet", "onDisconnectCommand(): Exception: " + e.getMessage());
                        }
                    }
                }
            }
        }
    }

    /**
     * 下行命令监听器（响应并转发下行命令）
     */
    private final class DownstreamListener implements IDownstreamCommandListener {
        private WSFNet owner = WSFNet.this;

        /**
         * The command type is String; onCommand casts the received command to it.
         */
        public final Class getDownstreamCommandType() {
            return String.class;
        }

        public final Object onCommand(Object command) {
            return dispatchCommand((String) command);
        }

        /**
         * Reads the "method" field from the JSON command and lets each listener's filter decide
         * whether it is called. Example: {"method":"x"} with one registered listener: filter("x")
         * is checked, and the command string is returned. An empty command, or one with no
         * listeners registered, skips all of this and returns null.
         */
        private Object dispatchCommand(final String command) {
            ALog.d("WSFNet_Downstream", "onCommand(): " + command);
            String method = null;

            if (null != command && 0 != command.length() && null != owner.downstreamListeners && 0 != owner.downstreamListeners.size()) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(command);
                    if (null != jsonObject) {
                        method = jsonObject.getString("method");
                    }
                } catch (Exception e) {
                    ALog.e("WSFNet_Downstream", "onCommand(): Exception: " + e.getMessage());
                    method = null;
                }

                // Iterates a copy so that listeners may unregister inside their own callback.
                HashMap listeners = owner.copyOf(owner.downstreamListeners);
                for (IWSFNetDownstreamCommandListener listener : (Set<IWSFNetDownstreamCommandListener>) listeners.keySet()) {
                    if (listener.filter(method)) {
                        final boolean isOldThread = ((Boolean) listeners.get(listener)).booleanValue();
                        if (isOldThread) {
                            owner.callbackHandler.postCallback(CallbackHandler.MSG_COMMAND, listener, command);
                        } else {
                            try {
                                listener.onCommand(command);
                            } catch (Exception e) {
                                ALog.e("WSFNet_Downstream", "onCommand(): Exception: " + e.getMessage());
                            }
                        }
                    }
                }

                return command;
            }

            // Reached only when the dispatch block was skipped, so method is still null here.
            return method;
        }
    }

    /**
     * CallBack处理Handler
     */
    private static final class CallbackHandler extends Handler {
        private static final int MSG_COMMAND = 1;
        private static final int MSG_DISCONNECT = 2;
        private static final int MSG_SESSIONEFFECTIVE = 3;
        private static final int MSG_SESSIONINVALID = 4;

        public CallbackHandler() {
            // Binding to the main looper makes handleMessage run on the main thread.
            super(Looper.getMainLooper());
        }

        public final void postCallback(int msgType, Object listener, String content) {
            Message msg = obtainMessage();
            msg.what = msgType;
            msg.obj = new CallbackMessage(listener, content);
            // Each callback is delivered 10 ms later, in posting order.
            sendMessageDelayed(msg, 10);
        }

        @Override
        public final void handleMessage(Message msg) {
            // The instanceof checks drop a message whose payload does not match its type code.
            if (null != msg && null != msg.obj && msg.obj instanceof CallbackMessage) {
                CallbackMessage callMsg = (CallbackMessage) msg.obj;

                switch (msg.what) {
                    case MSG_COMMAND:
                        if (callMsg.payload instanceof IWSFNetDownstreamCommandListener) {
                            ((IWSFNetDownstreamCommandListener) callMsg.payload).onCommand(callMsg.text);
                        }
                        break;

                    case MSG_DISCONNECT:
                        if (callMsg.payload instanceof IDisconnectCommandListener) {
                            ((IDisconnectCommandListener) callMsg.payload).onDisconnectCommand();
                        }
                        break;

                    case MSG_SESSIONEFFECTIVE:
                        if (callMsg.payload instanceof ISessionStateListener) {
                            ((ISessionStateListener) callMsg.payload).onSessionEffective();
                        }
                        break;

                    // This case falls through into default, which only breaks.
                    case MSG_SESSIONINVALID:
                        if (callMsg.payload instanceof ISessionStateListener) {
                            ((ISessionStateListener) callMsg.payload).onSessionInvalid();
                        }

                    default:
                        break;
                }
            }
        }

        private static final class CallbackMessage {
            /**
             * The listener to call; text carries the command and is null for disconnect and
             * session events.
             */
            public Object payload;
            public String text;

            public CallbackMessage(Object payload, String text) {
                this.payload = payload;
                this.text = text;
            }
        }
    }

    /**
     * 请求发送任务
     */
    private static final class SendTask implements Runnable {
        /**
         * Holds one connection; each run builds a fresh WSFConnectExecutor, which keeps no state
         * of its own.
         */
        private WSFConnect connect = null;

        public SendTask(WSFConnect con) {
            ALog.d("WSFNet", "SendTask(): request: " + (null != con && null != con.getRequest() ? con.getRequest().data : "NULL"));
            connect = con;
        }

        @Override
        public final void run() {
            ALog.d("WSFNet", "SendTask::run(): request: " + (null != connect && null != connect.getRequest() ? connect.getRequest().data : "NULL"));
            new WSFConnectExecutor().asyncSend(connect);
        }
    }

    /**
     * WSF会话监听器（会话命令转发）
     */
    private final class SessionListener implements ISessionStateListener {
        private WSFNet owner = WSFNet.this;

        public final void onSessionEffective() {
            // Works like the downstream dispatch: a snapshot of the map, then each listener is
            // either posted to the main thread or called here with its exceptions logged.
            if (null != owner.sessionListeners && 0 != owner.sessionListeners.size()) {
                HashMap listeners = owner.copyOf(owner.sessionListeners);
                for (ISessionStateListener listener : (Set<ISessionStateListener>) listeners.keySet()) {
                    final boolean isOldThread = ((Boolean) listeners.get(listener)).booleanValue();

                    if (isOldThread) {
                        owner.callbackHandler.postCallback(CallbackHandler.MSG_SESSIONEFFECTIVE, listener, null);
                    } else {
                        try {
                            listener.onSessionEffective();
                        } catch (Exception e) {
                            ALog.e("WSFNet", "onSessionEffective(): Exception: " + e.getMessage());
                        }
                    }
                }
            }
        }

        public final void onSessionInvalid() {
            // Same flow as onSessionEffective, but it posts MSG_SESSIONINVALID and calls
            // onSessionInvalid.
            if (null != owner.sessionListeners && 0 != owner.sessionListeners.size()) {
                HashMap listeners = owner.copyOf(owner.sessionListeners);
                for (ISessionStateListener listener : (Set<ISessionStateListener>) listeners.keySet()) {
                    final boolean isOldThread = ((Boolean) listeners.get(listener)).booleanValue();

                    if (isOldThread) {
                        owner.callbackHandler.postCallback(CallbackHandler.MSG_SESSIONINVALID, listener, null);
                    } else {
                        try {
                            listener.onSessionInvalid();
                        } catch (Exception e) {
                            ALog.e("WSFNet", "onSessionEffective(): Exception: " + e.getMessage());
                        }
                    }
                }
            }
        }
    }
}
