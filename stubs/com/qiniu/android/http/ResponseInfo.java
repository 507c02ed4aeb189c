// Stand-in for the Qiniu Android SDK (com.qiniu.android): the outcome of one upload.
package com.qiniu.android.http;

import org.json.JSONObject;

/**
 * Keeps only status, error and body, without the real reqId.
 */
public class ResponseInfo {
    public final int statusCode;
    public final String error;
    public final JSONObject response;

    public ResponseInfo(int statusCode, String error, JSONObject response) {
        this.statusCode = statusCode;
        this.error = error;
        this.response = response;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null && response != null;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", error:" + error + "}";
    }
}
