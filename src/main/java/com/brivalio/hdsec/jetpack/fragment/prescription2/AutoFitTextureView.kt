/*
 * Fits a TextureView inside the offered space at the ratio in ratioWidth and ratioHeight, and
 * takes the full size while either is 0. Here the ratio is held per instance, and the fitted size
 * is not kept after measuring.
 */
package com.brivalio.hdsec.jetpack.fragment.prescription2

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

class AutoFitTextureView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextureView(context, attrs, defStyleAttr) {
    private var ratioWidth = 0
    private var ratioHeight = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(width, height)
        } else {
            // Example: offered 1000x1000 with ratio 16:9, 1000*16/9 = 1777 is wider than 1000, so
            // the width stays and the height is 1000*9/16 = 562 after integer truncation.
            if (width < height * ratioWidth / ratioHeight) {
                setMeasuredDimension(width, width * ratioHeight / ratioWidth)
            } else {
                setMeasuredDimension(height * ratioWidth / ratioHeight, height)
            }
        }
    }
}
