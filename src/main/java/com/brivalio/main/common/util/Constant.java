/*
 * Builds the external-storage directory paths used for the image cache.
 */
package com.brivalio.main.common.util;

import android.os.Environment;

public class Constant {

    public static final String DATA_DIR = "/hdsec";
    public static final String BASE_DATA_DIR = Environment.getExternalStorageDirectory().toString() + DATA_DIR;
    //图片缓存
    public static final String PATH_IMAGE_DIR = BASE_DATA_DIR + "/images";
    /**
     * AsyncImageLoader creates this directory and stores cached images in it.
     */
    public static final String PATH_DOWNLOAD_DIR = PATH_IMAGE_DIR + "/Download";
}
