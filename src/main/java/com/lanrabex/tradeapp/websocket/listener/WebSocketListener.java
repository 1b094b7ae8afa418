/*
 * Receives every text frame WsClient gets except the keep-alive reply.
 */
package com.lanrabex.tradeapp.websocket.listener;

public interface WebSocketListener {
    void onMessage(String message);
}
