/*
 * Writes an input stream into a file, creating the directory and the file first, and can fetch an
 * HTTP URL into such a file. download opens the connection with 30-second connect and read
 * timeouts and gives up on any status other than 200. Otherwise it hands the response body to
 * saveStream, which copies it in 1024-byte chunks and then closes both streams. The single
 * instance keeps no per-call state, so the methods do not depend on the order in which they are
 * called.
 */
package com.brivalio.hdsec.util;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileManager {
    
    /**
     * The JVM initializes this nested class, and with it the instance, only when getInstance first
     * touches it, and class initialization runs only once.
     */
    private static final class InstanceHolder {
        private static FileManager instance = new FileManager();
    }
    
    public static FileManager getInstance() {
        return InstanceHolder.instance;
    }
    
    private FileManager() {
    
    }
    
    private static final String APP_CACHE_DIR = Environment.getExternalStorageDirectory() + "/";
    
    public File createFile(String fileName) throws IOException {
        File file = new File(fileName);
        // createNewFile returns false instead of throwing when the file already exists; that
        // result is ignored, so an existing file is reused and then truncated by the
        // FileOutputStream in saveStream.
        file.createNewFile();
        return file;
    }
    
    public boolean fileExists(String fileName) {
        File file = new File(fileName);
        return file.exists();
    }
    
    public File makeDirs(String fileName) {
        File file = new File(fileName);
        // mkdirs also creates missing parent directories; its result is ignored, so a failure
        // shows up later when the file itself cannot be created.
        file.mkdirs();
        return file;
    }
    
    /**
     * path must end with a separator because the name is appended directly; on failure null is
     * returned (a partial file may remain on disk), and the input stream is always closed.
     */
    public File saveStream(String path, String fileName, InputStream inputStream) {
        File file = null;
        BufferedInputStream bis = new BufferedInputStream(inputStream);
        BufferedOutputStream bos = null;
        try {
            makeDirs(path);
            file = createFile(path + fileName);
            bos = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buffer = new byte[1024];
            int c = 0;
            // read returns -1 at end of stream; only the c bytes actually read are written, since
            // the last chunk is usually shorter than the 1024-byte buffer.
            while (-1 != (c = bis.read(buffer))) {
                bos.write(buffer, 0, c);
            }
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        } finally {
            try {
                if (null != bos) {
                    bos.close();
                }
                bis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Downloads url into path + fileName (path ends with a separator); true when the server
     * answered 200 and the file was written.
     */
    public boolean download(String url, String path, String fileName) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            // getResponseCode sends the request; any status other than 200, such as 204 or 404,
            // returns false before any file is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            return saveStream(path, fileName, conn.getInputStream()) != null;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                // Runs on every path, including the early false return and after saveStream has
                // already closed the body stream.
                conn.disconnect();
            }
        }
    }
}
