// Stand-in for the netty TCP client's send-result listener (not served).
package com.littlegreens.netty.client.listener;

public interface MessageStateListener {
    void isSendSuccss(boolean isSuccess);
}
