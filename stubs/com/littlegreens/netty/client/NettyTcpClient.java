// Stand-in for the netty TCP client com.littlegreens.netty.client.NettyTcpClient (not served): a
// plain socket on a background thread. It reports each received line and each change of state to
// its listener, sends the heartbeat line every heartBeatInterval seconds while connected, and
// reconnects after a drop up to maxReconnectTimes times; a failed connect is reported as an error.
package com.littlegreens.netty.client;

import com.littlegreens.netty.client.listener.MessageStateListener;
import com.littlegreens.netty.client.listener.NettyClientListener;
import com.littlegreens.netty.client.status.ConnectState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NettyTcpClient {

    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final long RECONNECT_DELAY_MS = 5000L;

    private final String host;
    private final int tcpPort;
    private final int index;
    private final int maxReconnectTimes;
    private final boolean sendHeartBeat;
    private final long heartBeatInterval;
    private final String heartBeatData;

    private NettyClientListener listener;
    private ScheduledExecutorService executor;
    private volatile Socket socket;
    private volatile boolean connected;
    private int reconnectTimes;

    private NettyTcpClient(Builder builder) {
        host = builder.host;
        tcpPort = builder.tcpPort;
        index = builder.index;
        maxReconnectTimes = builder.maxReconnectTimes;
        sendHeartBeat = builder.sendHeartBeat;
        heartBeatInterval = builder.heartBeatInterval;
        heartBeatData = builder.heartBeatData;
    }

    public void setListener(NettyClientListener listener) {
        this.listener = listener;
    }

    public boolean getConnectStatus() {
        return connected;
    }

    public synchronized void connect() {
        if (executor != null) {
            return;
        }
        reconnectTimes = 0;
        executor = Executors.newScheduledThreadPool(2, r -> {
            Thread t = new Thread(r, "netty-tcp-client");
            t.setDaemon(true);
            return t;
        });
        final ScheduledExecutorService current = executor;
        current.execute(() -> run(current));
    }

    public synchronized void disconnect() {
        ScheduledExecutorService current = executor;
        executor = null;
        if (current != null) {
            current.shutdownNow();
        }
        closeSocket();
    }

    /**
     * The write runs on the caller's thread and the result is known before this returns; over
     * netty it is reported later, when the write completes.
     */
    public void sendMsgToServer(String data, MessageStateListener stateListener) {
        boolean sent = write(data);
        if (stateListener != null) {
            stateListener.isSendSuccss(sent);
        }
    }

    private void run(ScheduledExecutorService current) {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, tcpPort), CONNECT_TIMEOUT_MS);
        } catch (IOException e) {
            notifyStatus(ConnectState.STATUS_CONNECT_ERROR);
            scheduleReconnect(current);
            return;
        }
        socket = s;
        connected = true;
        notifyStatus(ConnectState.STATUS_CONNECT_SUCCESS);
        if (sendHeartBeat && heartBeatInterval > 0) {
            current.scheduleAtFixedRate(() -> write(heartBeatData), heartBeatInterval, heartBeatInterval, TimeUnit.SECONDS);
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (listener != null) {
                    listener.onMessageResponseClient(line, index);
                }
            }
        } catch (IOException ignored) {
            // the socket dropped or was closed by disconnect()
        }
        closeSocket();
        notifyStatus(ConnectState.STATUS_CONNECT_CLOSED);
        scheduleReconnect(current);
    }

    private void scheduleReconnect(ScheduledExecutorService current) {
        if (current.isShutdown() || reconnectTimes >= maxReconnectTimes) {
            return;
        }
        reconnectTimes++;
        current.schedule(() -> run(current), RECONNECT_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    private boolean write(String data) {
        Socket s = socket;
        if (!connected || s == null || data == null) {
            return false;
        }
        try {
            OutputStream out = s.getOutputStream();
            synchronized (this) {
                out.write(data.getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void closeSocket() {
        connected = false;
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void notifyStatus(int status) {
        if (listener != null) {
            listener.onClientStatusConnectChanged(status, index);
        }
    }

    public static class Builder {
        private String host;
        private int tcpPort;
        private int index;
        private int maxReconnectTimes;
        private boolean sendHeartBeat;
        private long heartBeatInterval;
        private String heartBeatData;

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setTcpPort(int tcpPort) {
            this.tcpPort = tcpPort;
            return this;
        }

        public Builder setMaxReconnectTimes(int maxReconnectTimes) {
            this.maxReconnectTimes = maxReconnectTimes;
            return this;
        }

        public Builder setSendheartBeat(boolean sendHeartBeat) {
            this.sendHeartBeat = sendHeartBeat;
            return this;
        }

        public Builder setHeartBeatInterval(long seconds) {
            this.heartBeatInterval = seconds;
            return this;
        }

        public Builder setHeartBeatData(String heartBeatData) {
            this.heartBeatData = heartBeatData;
            return this;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public NettyTcpClient build() {
            return new NettyTcpClient(this);
        }
    }
}
