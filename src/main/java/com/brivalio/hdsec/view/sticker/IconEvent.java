package com.brivalio.hdsec.view.sticker;

import android.view.MotionEvent;

/**
 * What a corner icon does when dragged: it zooms and turns the sticker being handled about
 * the sticker's centre, following the finger.
 */
public class IconEvent {

    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    public void onActionUp(StickerView stickerView, MotionEvent event) {
    }
}
