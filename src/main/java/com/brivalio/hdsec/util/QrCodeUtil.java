/*
 * Helps with QR code images and their text. fixCharset treats a string whose characters all fit
 * ISO-8859-1 as mis-decoded bytes and reads those bytes again as GB2312; otherwise it returns the
 * string as it is. decodeQrCode reads an image file at a reduced size and runs ZXing's
 * QRCodeReader on it with a UTF-8 character-set hint. It returns null for an empty path, a file
 * that cannot be decoded, or an image with no readable QR code.
 */
package com.brivalio.hdsec.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Hashtable;

public class QrCodeUtil {

    public static String fixCharset(String str){
        String result = "";
        try {
            // Pure ASCII text such as abc also passes this check, but its bytes read the same in
            // GB2312, so it comes back unchanged.
            if ((Charset.forName("ISO-8859-1")).newEncoder().canEncode(str)){
                result = new String(str.getBytes("ISO-8859-1"),"GB2312");
                Log.i("1234      ISO8859-1",result);
                return result;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return result;
        }
        Log.i("1234      stringExtra",str);
        return str;
    }

    public static Result decodeQrCode(String path) {
        if (TextUtils.isEmpty(path)) return null;
        // 解析二维码
        Hashtable hs = new Hashtable<DecodeHintType, String>();
        hs.put(DecodeHintType.CHARACTER_SET, "utf-8");

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;//只读取图的xy大小
        Bitmap bmp = BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        // Scales the height to roughly 200 px; for example a 1000 px tall image gives 5, which the
        // decoder rounds down to a power of two, 4, while a 150 px image gives 0, which becomes 1.
        int size = (int) (options.outHeight / (float) 200);
        options.inSampleSize = size > 0 ? size : 1;//设置缩放比例1/n

        bmp = BitmapFactory.decodeFile(path, options);

        if (bmp == null) return null;
        BitmapLuminanceSource source = new BitmapLuminanceSource(bmp);

        BinaryBitmap binaryBitmap = new BinaryBitmap(
                new HybridBinarizer(source));

        QRCodeReader md = new QRCodeReader();

        Result result = null;
        try {
            // NotFound, Checksum and Format failures are logged and fall through to null.
            result = md.decode(binaryBitmap, hs);
            return result;
        } catch (NotFoundException e1) {
            e1.printStackTrace();
        } catch (ChecksumException e1) {
            e1.printStackTrace();
        } catch (FormatException e1) {
            e1.printStackTrace();
        }

        return null;
    }
}
