/*
 * Keeps a WebSocket connection to one URL alive: connecting runs on a background scheduler, while
 * heartbeats, reply checks and delayed reconnects are posted on a main-thread Handler. Socket
 * callbacks update status and call reconnect on errors or closes, and reconnect applies a retry
 * counter with growing delays. The reconnectQueued flag tells the callbacks a retry is already
 * pending. A client enters the static map when it opens and leaves it in close, letting
 * reconnectAll retry every registered client.
 */
package com.lanrabex.tradeapp.websocket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanrabex.tradeapp.main.MyApplication;
import com.lanrabex.tradeapp.utils.LogUtils;
import com.lanrabex.tradeapp.utils.ThreadScheduler;
import com.lanrabex.tradeapp.websocket.listener.WebSocketListener;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class WsClient {
    private static final String TAG = WsClient.class.getSimpleName();
    private String url;
    private WebSocketClient socket;
    private WsStatus status;
    private WebSocketListener messageListener;
    // onOpen puts on a socket thread while the main thread iterates or removes
    private static Map<String, WsClient> instances = new ConcurrentHashMap<>();
    /**
     * Bound to the main looper; the heartbeat, timeout and reconnect Runnables all run on the main
     * thread, and handleMessage stays empty because only Runnables are posted.
     */
    private Handler handler;
    /**
     * Cleared when a heartbeat is sent and set by a keep-alive reply; the timeout task reads it 3
     * s later.
     */
    private boolean heartbeatAcked;// 心跳包响应
    private volatile boolean reconnectQueued;// reconnectTask posted and not yet run

    // 重连相关设置
    private int retryCount = 0;
    private long baseRetryDelay = 3 * 1000; // 基础重试时间
    private long maxRetryDelay = 60 * 1000; // 最大重试时间


    public WsClient(String url, WebSocketListener messageListener) {
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
            }
        };
        this.url = url;
        this.messageListener = messageListener;
        // The first attempt goes straight to the scheduler rather than through reconnect, so
        // retryCount stays 0 until a failure.
        scheduleConnect();
        setStatus(WsStatus.CONNECTING);
        LogUtils.info(TAG, TAG, "第一次连接");
    }

    private Runnable connectTask = new Runnable() {
        @Override
        public void run() {
            URI uri = null;
            try {
                LogUtils.debug(TAG, TAG, url);
                uri = new URI(url);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            // Builds a socket only when none exists; close() nulls the field, so each retry gets a
            // fresh WebSocketClient.
            if (socket == null) {
                socket = new WebSocketClient(uri) {
                    @Override
                    public void onOpen(ServerHandshake handshakedata) {
                        LogUtils.debug(TAG, TAG, url + "-onOpen: ");
                        setStatus(WsStatus.CONNECT_SUCCESS);
                        resetRetry();
                        startHeartbeat();
                        // Registered only after a successful open, so reconnectAll skips clients
                        // that have not connected yet or were removed by close().
                        instances.put(url, WsClient.this);

                    }

                    @Override
                    public void onMessage(String message) {
                        LogUtils.debug(TAG, TAG, url + "-onMessage: " + message);
                        // The heartbeat reply is matched case-insensitively and consumed here,
                        // never passed to messageListener.
                        if ("keep alive".equalsIgnoreCase(message)) {
                            heartbeatAcked = true;
                        } else if (messageListener != null) {
                            messageListener.onMessage(message);
                        }
                    }

                    @Override
                    public void onClose(int code, String reason, boolean remote) {
                        LogUtils.debug(TAG, TAG, url + "-onClose: " + reason);
                        stopHeartbeat();
                        // A failed connect calls onError first: its reconnect is queued already,
                        // and CONNECTING must stay.
                        if (!reconnectQueued) {
                            setStatus(WsStatus.CONNECT_CLOSE);
                            WsClient.this.reconnect();
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        LogUtils.debug(TAG, TAG, url + "-onError: " + ex.getMessage());
                        if (!reconnectQueued) {
                            setStatus(WsStatus.CONNECT_FAIL);
                            WsClient.this.reconnect();
                        }
                    }
                };
                socket.connect();
            }
        }
    };

    private void scheduleConnect() {
        // A new scheduler is created for every attempt and given connectTask.
        ThreadScheduler scheduler = new ThreadScheduler(1, 3);
        scheduler.execute(connectTask);
    }

    private void setStatus(WsStatus status) {
        this.status = status;
    }

    private WsStatus getStatus() {
        return status;
    }

    /**
     * Sends a heartbeat, arms a 3 s reply check and reposts itself, so while running it fires
     * every 30 s.
     */
    private Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            socket.send("heart_beat");
            heartbeatAcked = false;
            handler.postDelayed(heartbeatTimeoutTask, 3 * 1000);
            handler.postDelayed(this, 30 * 1000);
        }
    };

    private Runnable heartbeatTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // No reply within 3 s counts as a dead link: heartbeats stop and the client reconnects
            // as if closed.
            if (!heartbeatAcked) {
                LogUtils.debug(TAG, TAG, "心跳失败，重新连接");
                stopHeartbeat();
                setStatus(WsStatus.CONNECT_CLOSE);
                reconnect();
            }
        }
    };

    private void startHeartbeat() {
        handler.postDelayed(heartbeatTask, 30 * 1000);
    }

    private void stopHeartbeat() {
        handler.removeCallbacks(heartbeatTask);
    }


    /**
     * With no network, the counter is reset and nothing is scheduled; a later call must try again.
     * Nothing is scheduled either when socket is null, isClosing() is true, or status is CONNECTING.
     */
    public void reconnect() {
        // Clearing the counter here means backoff restarts from 3 s once the network returns.
        if (!isNetworkAvailable()) {
            retryCount = 0;
            LogUtils.info(TAG, TAG, "重连失败网络不可用");
        } else if (socket == null || socket.isClosing() || getStatus() == WsStatus.CONNECTING) {
            return;
        } else {
            // Delay from retryCount with a 3 s base: attempts 1 to 3 wait 3000 ms, attempt 4 waits
            // 3000*2 = 6000, attempt 5 waits 9000, and from attempt 22 (3000*20) on the 60000 ms
            // cap holds.
            retryCount++;
            // Setting CONNECTING before posting makes further reconnect calls return early until a
            // callback changes the status.
            setStatus(WsStatus.CONNECTING);
            stopHeartbeat();
            long reconnectInterval = baseRetryDelay;
            if (retryCount > 3) {
                reconnectInterval = baseRetryDelay * (retryCount - 2);
                if (reconnectInterval > maxRetryDelay) {
                    reconnectInterval = maxRetryDelay;
                }
            }
            LogUtils.info(TAG, TAG, "准备开始第" + retryCount + "次重连,重连间隔" + reconnectInterval + " -- url:" + url);
            // Raised before posting, so onError and onClose arriving on the socket thread during
            // the wait leave status and scheduling alone.
            reconnectQueued = true;
            handler.postDelayed(reconnectTask, reconnectInterval);
        }

    }

    private void resetRetry() {
        retryCount = 0;
        // Cancels any retry still pending once a connection opens.
        handler.removeCallbacks(reconnectTask);
        reconnectQueued = false;
    }

    private Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            reconnectQueued = false;
            // close() drops the old socket and its map entry first, so connectTask's null check
            // lets it build a new one.
            close();
            scheduleConnect();
        }
    };


    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication
                .getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            // Requires an active network that reports both connected and the CONNECTED state.
            return info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED;
        }
        return false;
    }


    public static void reconnectAll() {
        for (WsClient instance : instances.values()) {
            instance.reconnect();
        }

    }


    /**
     * Stops heartbeats before closing, unregisters the URL, then nulls socket; further calls do
     * nothing once socket is null.
     */
    public void close() {
        if (socket != null) {
            stopHeartbeat();
            socket.close();
            instances.remove(url);
            socket = null;
        }
    }

}
