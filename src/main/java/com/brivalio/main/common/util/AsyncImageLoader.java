/*
 * Loads images by URL through a disk cache. loadDrawable returns a drawable at once when a cached
 * file exists. Otherwise it pushes the URL on a stack and returns null, and a worker thread later
 * downloads the URL, saves it to the cache and passes the result to the ImageCallback through a
 * Handler. Cache files live in one directory and are named from part of the URL's MD5, so
 * saveBitmap, loadFromLocal and getImagePath agree on names. The loading flag, read and written
 * under the stack lock, keeps at most one worker running.
 */
package com.brivalio.main.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.brivalio.hdsec.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Stack;

public class AsyncImageLoader {

    /**
     * Volatile so the worker's loop test sees writes made by other threads; it is set true and
     * cleared only while the loadStack lock is held.
     */
    volatile boolean loading;
    String cachePath;
    ImageCallback imageCallback;
    /**
     * Last in, first out: the newest request downloads first. Duplicate URLs are not merged, so
     * one pushed twice downloads twice.
     */
    Stack<String> loadStack;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so imageLoaded runs on
     * that thread, which must have a Looper.
     */
    Handler loadImageHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            LoadImageResult imageResult = (LoadImageResult) message.obj;
            // The drawable is null when the download threw.
            imageCallback.imageLoaded(imageResult.ImageDrawable, imageResult.ImageUrl);

        }

    };

    public AsyncImageLoader(ImageCallback imageCallback) {
        this.imageCallback = imageCallback;
        File cacheDir = new File(Constant.PATH_DOWNLOAD_DIR);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        cachePath = cacheDir.toString();
        loadStack = new Stack<String>();
    }

    public Drawable loadDrawable(Context context, String imageUrl) {
        Drawable drawable = null;
        // A null or empty URL returns null without queuing anything, so no callback follows.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            LogUtil.logError(getClass(), imageUrl);

            // The cache lookup and decode run on the caller's thread.
            drawable = loadFromLocal(context, imageUrl);

            LogUtil.logError(getClass(), "loadFromLocal:" + (drawable == null ? "pic is null" : "pic not null"));


            if (drawable == null) {
                // The push and the loading check share the lock with the worker's empty pop. A URL
                // pushed before that pop is taken by the running worker; one pushed after it finds
                // loading false and starts a new worker. No URL is stranded.
                synchronized (loadStack) {
                    PushImageUrl(imageUrl);
                    if (!loading) {
                        loading = true;
                        LoadImageThread loadImageThread = new LoadImageThread(context);
                        loadImageThread.start();
                    }
                }
                // A null return means the image will arrive later through imageLoaded.
                drawable = null;
            }
        }
        return drawable;
    }

    private Drawable loadImageFromUrl(Context context, String imageUrl) {
        Drawable drawable = null;
        try {
            URL myurl = new URL(imageUrl);
            // 获得连接
            HttpURLConnection conn = (HttpURLConnection) myurl
                    .openConnection();
            // Any exception from connecting, reading or decoding is caught below and yields null.
            conn.connect();
            // 跑出异常非200 就认为失败
            InputStream is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            drawable = new BitmapDrawable(context.getResources(),
                    bitmap);
            // Saving happens after the drawable is built; a failed save is caught inside
            // saveBitmap and does not change the returned drawable.
            saveBitmap(imageUrl, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return drawable;
    }

    private Drawable loadFromLocal(Context context, String imageUrl) {
        Drawable drawable = null;
        try {
            // Same name derivation as saveBitmap and getImagePath, so a saved image is found here
            // on the next request.
            String name = getMD5Str(imageUrl);
            File isHave = new File(cachePath, name);
            if (isHave.exists()) {

                // 设置参数
                BitmapFactory.Options options = new BitmapFactory.Options();

                options.inSampleSize = 1;

                drawable = decodeFile(context, isHave);
            }
        } catch (Exception e) {

        }
        return drawable;
    }

    /**
     * Returns where the image would be cached; the file may not exist.
     */
    public String getImagePath(String imageUrl) {
        return cachePath + "/" + getMD5Str(imageUrl);
    }

    /**
     * Null when the stack is empty, which the worker treats as its signal to stop.
     */
    private String PopImageUrl() {
        synchronized (loadStack) {
            String url = null;
            if (!loadStack.isEmpty()) {
                url = loadStack.pop();
            }
            return url;
        }
    }

    private void PushImageUrl(String imageUrl) {
        synchronized (loadStack) {
            loadStack.push(imageUrl);
        }
    }

    private void saveBitmap(String imageUrl, Bitmap bitmap) {
        FileOutputStream out = null;
        File cacheFile = null;
        try {
            String name = getMD5Str(imageUrl);
            cacheFile = new File(cachePath + "/" + name);
            out = new FileOutputStream(cacheFile);


            if (out != null && cacheFile != null) {
                // Re-encoded as JPEG at quality 100 whatever the source format, overwriting any
                // earlier file of the same name.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Hex-encodes the 16-byte digest into 32 characters, padding single digits (0x0a becomes
     * "0a"), then keeps characters 8 to 23 in upper case, giving a 16-character name.
     */
    private static String getMD5Str(String str) {
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.reset();

            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] byteArray = messageDigest.digest();

        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < byteArray.length; i++) {
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(
                        Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }

        // 取16位，从第9位到第24位
        return md5StrBuff.substring(8, 24).toString().toUpperCase();
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, the second decodes with a
     * power-of-two sample size.
     */
    private Drawable decodeFile(Context context, File f) {
        Bitmap b = null;
        final int IMAGE_MAX_SIZE = 400;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            FileInputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in, null, o);
            in.close();
            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // Doubles only while both sides stay at least 400 after another halving. For
            // 1600x1200, 1600/1/2=800 and 1200/1/2=600 pass, so scale becomes 2; 1600/2/2=400
            // passes but 1200/2/2=300 fails, so the image decodes at 800x600.
            while (o.outWidth / scale / 2 >= IMAGE_MAX_SIZE && o.outHeight / scale / 2 >= IMAGE_MAX_SIZE) {
                scale *= 2;
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            FileInputStream in2 = new FileInputStream(f);
            b = BitmapFactory.decodeStream(in2, null, o2);
            in2.close();
            if (b != null) {
                return new BitmapDrawable(context.getResources(), b);
            }
        } catch (IOException e) {
        }
        // An IOException or an undecodable file gives null, which loadDrawable treats as not
        // cached.
        return null;
    }

    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable, String imageUrl);
    }

    /**
     * One instance drains the stack and ends when it is empty; loadDrawable starts a new one when
     * needed.
     */
    public class LoadImageThread extends Thread {

        Context context;

        public LoadImageThread(Context context) {

            this.context = context;
        }

        @Override
        public void run() {

            // The loop ends once the stack is empty. The empty pop and the reset of loading happen
            // under the stack lock, so a URL pushed afterwards starts a new thread.
            while (loading) {
                String imageUrl;
                synchronized (loadStack) {
                    imageUrl = PopImageUrl();
                    if (imageUrl == null) {
                        loading = false;
                        return;
                    }
                }
                if (imageUrl != null) {
                    Message msg = new Message();
                    LoadImageResult result = new LoadImageResult();
                    result.ImageUrl = imageUrl;
                    // The download runs outside the lock, so new URLs can be pushed meanwhile.
                    result.ImageDrawable = loadImageFromUrl(context, imageUrl);
                    msg.obj = result;
                    // Every popped URL produces exactly one message, even when the download
                    // failed.
                    loadImageHandler.sendMessage(msg);
                } else {
                    loading = false;
                }
            }
        }
    }

    /**
     * Carries a URL and its result from the worker thread to the Handler.
     */
    private class LoadImageResult {
        public Drawable ImageDrawable;
        public String ImageUrl;
    }
}
