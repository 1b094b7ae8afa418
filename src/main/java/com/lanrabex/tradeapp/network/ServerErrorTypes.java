/*
 * Categories a failed request can be sorted into: no network, a 4xx or 5xx status, timeout, bad
 * data, or anything else.
 */
package com.lanrabex.tradeapp.network;

public enum ServerErrorTypes {

    /**
     * 无网络错误
     */
    ERROR_NO_NETWORK,
    /**
     * 服务器请求错误
     */
    ERROR_4XX,

    /**
     * 服务器内部错误
     */
    ERROR_5XX,

    /**
     * 连接超时
     */
    ERROR_TIMEOUT,

    /**
     * 其他错误
     */
    ERROR_OTHER,

    /**
     * 数据错误
     */
    ERROR_DATA
}
