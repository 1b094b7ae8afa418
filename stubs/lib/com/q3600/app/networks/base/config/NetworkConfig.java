/*
 * Stand-in for the private network library com.q3600.app.networks (served by no registry):
 * replaces its NetworkConfig (timeouts and the http root of the app's server).
 */
package com.q3600.app.networks.base.config;

import com.lanrabex.tradeapp.config.AppConfig;

public final class NetworkConfig {

    /** 连接/读/写超时，单位秒 */
    public static final long DEFAULT_TIMEOUT = 30;

    /** http 根地址，以 / 结尾 */
    public static String BASE_URL = AppConfig.currentHttpUrl;

    private NetworkConfig() {
    }
}
