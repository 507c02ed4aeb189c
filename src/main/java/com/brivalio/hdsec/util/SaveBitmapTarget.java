/*
 * Glide target that, once the bitmap has loaded, hands it to HdsecDialog.saveBitmapToAlbum with
 * the dialog's Context and the current time in milliseconds as a string.
 */
package com.brivalio.hdsec.util;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class SaveBitmapTarget extends SimpleTarget<Bitmap> {
    final HdsecDialog dialog;

    SaveBitmapTarget(HdsecDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        HdsecDialog.saveBitmapToAlbum(dialog.getContext(), bitmap, String.valueOf(System.currentTimeMillis()));
    }
}
