// Stand-in for the netty TCP client's listener (com.littlegreens.netty.client.listener, not served).
package com.littlegreens.netty.client.listener;

public interface NettyClientListener<T> {
    /** A line received from the server. */
    void onMessageResponseClient(T msg, int index);

    /** statusCode: ConnectState.STATUS_CONNECT_SUCCESS, _CLOSED or _ERROR. */
    void onClientStatusConnectChanged(int statusCode, int index);
}
