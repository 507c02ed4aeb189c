/*
 * Sizes a camera preview TextureView to a fixed aspect ratio. setAspectRatio stores the ratio and
 * requests a new layout. onMeasure then fits the largest box of that ratio inside the offered size
 * and records it, so getmRealWidth and getmRealHeight can report the fitted size. The ratio lives
 * in the companion object, so a call on one view changes how every instance of this class
 * measures.
 */
package com.brivalio.hdsec.jetpack.fragment.prescription

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

class AutoFitTextureView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    TextureView(context, attrs, defStyleAttr) {
    /**
     * Fitted size from the last measure pass that had a ratio set; both stay 0 until then.
     */
    private var realWidth = 0
    private var realHeight = 0

    fun getmRealWidth(): Int {
        return realWidth
    }

    fun getmRealHeight(): Int {
        return realHeight
    }

    fun setAspectRatio(width: Int, height: Int) {
        // Zero is allowed and switches the fitting off in onMeasure.
        require(!(width < 0 || height < 0)) { "Size cannot be negative." }
        ratioWidth = width
        ratioHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(width, height)
        } else {
            // Example: offered 1080x1920 with ratio 3:4, 1920*3/4 = 1440 is more than 1080, so the
            // width is kept and the height becomes 1080*4/3 = 1440; integer division truncates.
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

    companion object {
        // Shared by all instances
        private var ratioWidth = 0
        private var ratioHeight = 0
    }
}
