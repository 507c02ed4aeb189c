/*
 * Lets the user pick a gallery image or take a photo, then crops, recompresses or resolves image
 * files through the shared static tempFile. pickImage and captureImage each create a new
 * timestamped JPEG path in tempFile and start an activity for result under their request codes.
 * cropImage and cropTempImage then write the crop into tempFile through the Crop library, so one
 * of the first two must run before them. compressImage rewrites a file in place at low JPEG
 * quality, and uriToFile maps a file or content Uri to a File through MediaStore. Every method
 * that starts an activity casts the context, so it must be an Activity, and a BaseActivity for
 * pick and capture.
 */
package com.brivalio.hdsec.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.brivalio.hdsec.base.BaseActivity;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 相机调用类，可以选择本地图片或者拍摄
 */
public class ImageFileHelper {
    /**
     * Shared by all methods and replaced on each pick or capture, so only the most recent path is
     * kept.
     */
    public static File tempFile;
    /**
     * Request codes passed to startActivityForResult, so the caller can tell camera results from
     * gallery results.
     */
    public static int captureRequestCode = 101;
    public static int pickRequestCode = 100;
    public static int cropRequestCode = 6709;

    /**
     * 裁剪图片，结果写入临时文件
     */
    public static void cropImage(Context context, Uri sourceUri) {
        // tempFile must already be set by pickImage or captureImage; if it is null the failure is
        // caught and a failure message is shown.
        try {
            Crop.of(sourceUri, Uri.fromFile(tempFile)).start((Activity) context);
        } catch (Exception e) {
            // Any failure other than a denied permission shows a generic message.
            if (e.getMessage() != null && e.getMessage().contains("Permission denied")) {
                ToastUtil.getInstance().showToast(context, "请先在手机设置-应用中打开药店小蜜的文件访问权限");
            } else {
                ToastUtil.getInstance().showToast(context, "图片获取失败，请重试");
            }
        }
    }

    /**
     * Pick image.
     */
    public static void pickImage(Context context) {
        try {
            // 跳转图片 //
            String status = Environment.getExternalStorageState();
            if (!status.equals(Environment.MEDIA_MOUNTED)) {
                ToastUtil.getInstance().showToast(context, "SD卡不可用");
                return;
            }

            // The result of mkdir is ignored, so a directory that already exists is fine.
            new File("/mnt/sdcard/hdsec/").mkdir();
            // The millisecond timestamp gives each pick its own crop destination, so an older file
            // is not overwritten.
            tempFile = new File("/mnt/sdcard/hdsec/", "tmp_pic_"
                    + System.currentTimeMillis() + ".jpg");
            // The picked image comes back in the result Intent and is not written to tempFile,
            // which only serves as the later crop destination.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                    "image/*");
            ((BaseActivity) context).startActivityForResult(intent, pickRequestCode);
        } catch (Exception e) {
            // Only a permission-denied failure shows a toast; any other failure is silent.
            if (e.getMessage().contains("Permission denied")) {
                ToastUtil.getInstance().showToast(context, "请先在手机设置-应用中打开药店小蜜的文件访问权限");
            }
        }
    }

    /**
     * Capture image.
     */
    public static void captureImage(Context context) {
        // Capture image

        try {
            String status = Environment.getExternalStorageState();
            if (!status.equals(Environment.MEDIA_MOUNTED)) {
                ToastUtil.getInstance().showToast(context, "SD卡不可用");
                return;
            }

            String dir;
            // Below API 24 the photo goes to shared storage as a file Uri; from API 24 on, passing
            // a file Uri to another app throws, so an app-private path exposed through
            // FileProvider is used.
            if (Build.VERSION.SDK_INT < 24)
                dir = "/mnt/sdcard/hdsec/";
            else
                dir = context.getFilesDir().getAbsolutePath() + "/hdsec";
            new File(dir).mkdir();
            tempFile = new File(dir, "tmp_pic_"
                    + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 指定调用相机拍照后照片的储存路径 // 7.0以下的手机
            if (Build.VERSION.SDK_INT < 24)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            else { //适配7.0
                // The authority is the package name plus the fileprovider suffix, which must match
                // the provider declared for this app.
                Uri imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", tempFile);;
                // Lets the camera app write into the private file behind the content Uri.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }
            ((BaseActivity) context).startActivityForResult(intent, captureRequestCode);
        } catch (Exception e) {
            // Only a permission-denied failure shows a toast; any other failure is silent.
            if (e.getMessage().contains("Permission denied")) {
                ToastUtil.getInstance().showToast(context, "请先在手机设置-应用中打开药店小蜜的文件访问权限");
            }
        }
    }

    /**
     * Crops the captured photo in place, because the source and the destination are the same
     * tempFile.
     */
    public static void cropTempImage(Context context) {
        try {
            // A cancelled capture can leave tempFile unset or never written, so the crop is not
            // started.
            if (tempFile == null || !tempFile.exists()) {
                ToastUtil.getInstance().showToast(context, "图片获取失败，请重试");
                return;
            }

            Crop.of(Uri.fromFile(tempFile), Uri.fromFile(tempFile)).start((Activity) context);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains("Permission denied")) {
                ToastUtil.getInstance().showToast(context, "请先在手机设置-应用中打开药店小蜜的文件访问权限");
            } else {
                ToastUtil.getInstance().showToast(context, "图片获取失败，请重试");
            }
        }
    }

    /**
     * Overwrites the source file with a JPEG at quality 30; an unreadable file is left untouched,
     * and write errors are swallowed.
     */
    public static void compressImage(String srcPath, Context context) {

        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) return;

        File file = new File(srcPath);
        try {
            // Opening the stream truncates the file, so the bitmap must be fully decoded before
            // this point.
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
        }
    }

    // 利用Uri取得文件路径
    public static File uriToFile(Uri uri, Context context){
        String img_path = null;
        // File Uris keep percent-encoding in their path, so it is decoded; for example a path with
        // a %20 becomes one with a space.
        if ("file".equals(uri.getScheme())) {
            img_path = uri.getEncodedPath();
            if (img_path != null) {
                img_path = Uri.decode(img_path);
                ContentResolver cr = context.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=").append("?").append(")");
                // Looks up MediaStore rows whose DATA path equals the decoded path; the loop keeps
                // the id and path of the last matching row.
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA }, buff.toString(), new String[] { img_path }, null);
                int index = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    img_path = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                }
                cur.close();
                if (index != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/" + index);
                    System.out.println("temp uri is :" + u);
                }
            }
            // When no row matches, the decoded path itself is still returned as a File.
            if (img_path != null) return new File(img_path);
        }
        else if ("content".equals(uri.getScheme())) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // A null cursor, no rows or no path column gives null.
            Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null,
                    null, null);
            if (cursor == null) return null;
            try {
                if (cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws IllegalArgumentException when the provider has
                    // no DATA column, and that case is mapped to null below.
                    int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                    img_path = cursor.getString(columnIndex);
                }
            } catch (IllegalArgumentException e) {
                img_path = null;
            } finally {
                cursor.close();
            }
            return img_path != null ? new File(img_path) : null;
        }
        // Any other scheme, such as http, gives null.
        return null;
    }
}
