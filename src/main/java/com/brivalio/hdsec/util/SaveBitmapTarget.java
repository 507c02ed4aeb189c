package com.brivalio.hdsec.util;

import android.graphics.Bitmap;

import com.bumptech.glide.q.j.g_2;
import com.bumptech.glide.q.k.d;

class SaveBitmapTarget extends g_2<Bitmap> {
    final HdsecDialog.ImageTarget imageTarget;

    SaveBitmapTarget(HdsecDialog.ImageTarget imageTarget) {
        this.imageTarget = imageTarget;
    }

    /**
     * Runs once the bitmap is ready; the current millisecond time is the saved file name, so two
     * saves in one millisecond share a name.
     */
    @Override
    public void a(Bitmap bitmap, d<? super Bitmap> transition) {
        HdsecDialog.saveBitmapToAlbum(imageTarget.dialog.getContext(), bitmap, String.valueOf(System.currentTimeMillis()));
    }
}
