// Stand-in for the Qiniu Android SDK (com.qiniu.android): the fixed regions. Here every region
// uploads to the app's upload host (upload.example, which the hosts file points at the local server).
package com.qiniu.android.common;

public class FixedZone extends Zone {
    public static final String DEFAULT_HOST = "http://upload.example:8080";

    public static final FixedZone zone0 = new FixedZone(DEFAULT_HOST);

    public FixedZone(String uploadHost) {
        super(uploadHost);
    }
}
