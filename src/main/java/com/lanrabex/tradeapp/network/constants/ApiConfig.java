package com.lanrabex.tradeapp.network.constants;

import com.lanrabex.tradeapp.config.AppConfig;

/**
 * 网络主路由和次路由(webSocket)的配置接口。
 */
public interface ApiConfig {

    /**============================== 网络主路由 ===================================*/

    String BASE_URL = AppConfig.currentHttpUrl;


    /**============================== websocket路由 ==================================*/

    String WS_URL = AppConfig.currentWsUrl;

}
