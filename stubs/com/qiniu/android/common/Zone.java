// Stand-in for the Qiniu Android SDK (com.qiniu.android): an upload region, reduced to its host.
package com.qiniu.android.common;

public class Zone {
    private final String uploadHost;

    public Zone(String uploadHost) {
        this.uploadHost = uploadHost;
    }

    public String getUploadHost() {
        return uploadHost;
    }
}
