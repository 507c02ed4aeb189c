/*
 * Glide BitmapTransformation whose circleCrop cuts the centred square from the source and paints a
 * circle of that size onto a pooled ARGB_8888 bitmap, using the square as a clamped shader.
 * equals, hashCode and updateDiskCacheKey all derive from one fixed ID, so Glide's caches treat
 * every instance as the same transformation.
 */
package com.brivalio.hdsec.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that crops the image to a circle (avatars): the largest centred square is
 * cut out and drawn through a circular mask.
 */
public class CircleTransformation extends BitmapTransformation {
    /**
     * Cache identity for Glide; changing it leaves earlier cached results unused.
     */
    private static final String ID = "com.brivalio.hdsec.view.CircleTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    /**
     * The context argument is not kept.
     */
    public CircleTransformation(Context context) {
        super();
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        // For example, a 300 × 200 source gives size 200, x 50 and y 0; outWidth and outHeight do
        // not affect the result.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        // createBitmap can return the source itself when the crop covers the whole bitmap, so only
        // a distinct copy is recycled.
        if (squared != source) {
            squared.recycle();
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
