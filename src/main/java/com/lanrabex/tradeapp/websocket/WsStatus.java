/*
 * States a WsClient moves through as it connects, fails, closes and retries.
 */
package com.lanrabex.tradeapp.websocket;

// web socket 各种状态
public enum WsStatus {
    AUTH_SUCCESS,
    CONNECT_SUCCESS,
    CONNECT_FAIL,
    CONNECT_CLOSE,
    CONNECTING
}
