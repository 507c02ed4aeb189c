// Stand-in for the netty TCP client's connection states (not served).
package com.littlegreens.netty.client.status;

public class ConnectState {
    public static final int STATUS_CONNECT_SUCCESS = 1;
    public static final int STATUS_CONNECT_CLOSED = 0;
    public static final int STATUS_CONNECT_ERROR = 2;
}
