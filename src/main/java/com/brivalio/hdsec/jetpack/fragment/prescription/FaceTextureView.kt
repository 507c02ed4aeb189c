/*
 * Measures a TextureView to fit a stored aspect ratio and holds camera2 Face results for it.
 * onMeasure keeps the width when it is the tighter side and the height otherwise, and saves the
 * chosen size for getmRealWidth and getmRealHeight. The ratio fields sit in the companion object,
 * so they belong to the class rather than to one view. While either is 0 the view takes the full
 * offered size. setFace stores the detected faces and posts a redraw.
 */
package com.brivalio.hdsec.jetpack.fragment.prescription

import android.content.Context
import android.hardware.camera2.params.Face
import android.util.AttributeSet
import android.view.TextureView

class FaceTextureView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextureView(context, attrs, defStyleAttr) {
    private var realWidth = 0
    private var realHeight = 0
    /**
     * Null until setFace is first called.
     */
    private var faces: Array<Face>? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(width, height)
        } else {
            if (width < height * ratioWidth / ratioHeight) {
                realWidth = width
                realHeight = width * ratioHeight / ratioWidth
                setMeasuredDimension(realWidth, realHeight)
            } else {
                realWidth = height * ratioWidth / ratioHeight
                realHeight = height
                setMeasuredDimension(height * ratioWidth / ratioHeight, height)
            }
        }
    }

    fun getmRealWidth(): Int {
        return realWidth
    }

    fun getmRealHeight(): Int {
        return realHeight
    }

    companion object {
        private var ratioWidth = 0
        private var ratioHeight = 0
    }

    fun setFace(face: Array<Face>) {
        faces = face
        // postInvalidate queues the redraw on the UI thread, so setFace can be called from a
        // camera callback thread.
        postInvalidate()
    }
}
