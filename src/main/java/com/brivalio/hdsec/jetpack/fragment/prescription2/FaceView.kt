/*
 * Draws a list of face rectangles as thin outlines over whatever lies below this view. Each
 * constructor builds mPaint through initPaint as a 1dp anti-aliased stroke in strokeColor.
 * setFaces replaces the list and invalidates the view, and onDraw then strokes every rectangle in
 * view coordinates.
 */
package com.brivalio.hdsec.jetpack.fragment.prescription2

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.brivalio.hdsec.R

class FaceView : View {
    /**
     * Null until setFaces runs; until then onDraw draws nothing.
     */
    private var faces: ArrayList<RectF>? = null

    lateinit var mPaint: Paint

    /**
     * Read by Color.parseColor in initPaint, so it has to stay in #RRGGBB or #AARRGGBB form.
     */
    private var strokeColor = "#42ed45"

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initPaint()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPaint()
    }

    constructor(context: Context) : super(context) {
        initPaint()
    }

    private fun initPaint() {
        //解码器将数据解码成asBitmap对象
        val bitmap = BitmapFactory.decodeResource(
            resources,
            R.drawable.ic_camera2_face
        )
        mPaint = Paint()
        mPaint.color = Color.parseColor(strokeColor)
        mPaint.style = Paint.Style.STROKE
        // applyDimension turns 1dp into pixels, for example 3px on a screen with density 3.
        mPaint.strokeWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 1F,
            context.resources.displayMetrics
        )
        mPaint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (null != faces) {
            for (r in faces!!) canvas.drawRect(r, mPaint)
        }
    }

    fun setFaces(faces: ArrayList<RectF>) {
        this.faces = faces
        // invalidate has to be called on the UI thread, unlike postInvalidate.
        invalidate()
    }
}
