// Stand-in for the Qiniu Android SDK (com.qiniu.android): uploads a file by HTTP to the configured
// zone's host (multipart POST of token, key and file, as Qiniu's form upload does), or reports the
// failure. The reply's JSON (e.g. {"key": ...}) becomes ResponseInfo.response.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadManager {
    private final Configuration config;

    public UploadManager() {
        this(new Configuration.Builder().build());
    }

    public UploadManager(Configuration config) {
        this.config = config;
    }

    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler handler, final UploadOptions options) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final ResponseInfo info = syncPut(filePath, key, token, options);
            if (handler != null) {
                main.post(() -> handler.complete(key, info, info.response));
            }
        }).start();
    }

    public ResponseInfo syncPut(File file, String key, String token, UploadOptions options) {
        return syncPut(file == null ? null : file.getAbsolutePath(), key, token, options);
    }

    /**
     * Always sends the whole file as one form POST to the zone host as written. The real SDK
     * switches to chunked, resumable upload above putThreshold and picks the scheme from useHttps.
     * Here chunkSize, putThreshold, useHttps and options are all ignored.
     */
    public ResponseInfo syncPut(String filePath, String key, String token, UploadOptions options) {
        File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.isFile()) {
            return new ResponseInfo(-3, "file not found", null);
        }
        if (token == null || token.isEmpty()) {
            return new ResponseInfo(-5, "invalid token", null);
        }
        HttpURLConnection conn = null;
        try {
            String boundary = "----qiniu" + System.currentTimeMillis();
            conn = (HttpURLConnection) new URL(config.zone.getUploadHost() + "/").openConnection();
            conn.setConnectTimeout(config.connectTimeout * 1000);
            conn.setReadTimeout(config.responseTimeout * 1000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            writeField(out, boundary, "token", token);
            if (key != null) {
                writeField(out, boundary, "key", key);
            }
            out.writeBytes("--" + boundary + "\r\n");
            out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n");
            out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            out.writeBytes("\r\n--" + boundary + "--\r\n");
            out.flush();
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            String body = in == null ? "" : read(in);
            if (status != 200) {
                return new ResponseInfo(status, body.isEmpty() ? "upload failed" : body, null);
            }
            return new ResponseInfo(status, null, new JSONObject(body));
        } catch (Exception e) {
            return new ResponseInfo(-1, String.valueOf(e.getMessage()), null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void writeField(DataOutputStream out, String boundary, String name, String value) throws java.io.IOException {
        out.writeBytes("--" + boundary + "\r\n");
        out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
        out.write(value.getBytes("UTF-8"));
        out.writeBytes("\r\n");
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
