package com.brivalio.hdsec.view.sticker;

import android.view.MotionEvent;

/**
 * What a StickerIcon does when dragged: it scales the selected sticker about its centre, by how
 * far the finger is from that centre compared with where the drag began.
 */
public class IconEvent {

    public void onActionDown(StickerView stickerView, MotionEvent event) {
        stickerView.beginZoom(event.getX(), event.getY());
    }

    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomCurrentSticker(event.getX(), event.getY());
    }

    public void onActionUp(StickerView stickerView, MotionEvent event) {
    }
}
