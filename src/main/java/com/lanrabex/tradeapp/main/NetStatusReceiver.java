/*
 * Reacts to connectivity broadcasts by reconnecting every websocket client once an active network
 * is available; losing the network triggers nothing.
 */
package com.lanrabex.tradeapp.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanrabex.tradeapp.utils.LogUtils;
import com.lanrabex.tradeapp.websocket.WsClient;

/**
 * 网络状态广播接收器
 */

public class NetStatusReceiver extends BroadcastReceiver {
    public static final String tag = NetStatusReceiver.class.getSimpleName();


    @Override
    public void onReceive(Context context, Intent intent) {
        //如果相等的话就说明网络状态发生了变化
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Any change that leaves an available active network triggers a reconnect, including a
            // switch between two networks.
            if (networkInfo != null && networkInfo.isAvailable()) {
                //有网的状态操作
                LogUtils.info(tag, tag, "监听到可用网络切换,调用重连方法");

                //手机的网络从无到有--需要重连
                WsClient.reconnectAll();

            }
        }
    }
}
