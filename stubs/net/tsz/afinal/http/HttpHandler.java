// Stand-in for afinal's net.tsz.afinal.http.HttpHandler (the afinal library is not served):
// the handle of a running FinalHttp download; stop() cancels it.
package net.tsz.afinal.http;

import java.net.HttpURLConnection;

public class HttpHandler<T> {
    private volatile boolean stopped;
    private volatile HttpURLConnection connection;

    /** Stops the request: no more bytes are read and no callback follows. */
    public void stop() {
        stopped = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    public boolean isStop() {
        return stopped;
    }

    /** The connection stop() closes (set by FinalHttp). */
    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }
}
