// Stand-in for PhotoView (com.github.chrisbanes.photoview), which no registry here serves: an image
// view that zooms with a pinch, between 1x and 3x, and reports its scale. Only what the app calls.
package com.github.chrisbanes.photoview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

fun interface OnScaleChangedListener {
    /**
     * scale is the view's zoom after the change, 1 being unzoomed.
     */
    fun onScaleChange(scale: Float, focusX: Float, focusY: Float)
}

class PhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    var isZoomable = true

    private var onScaleChangedListener: OnScaleChangedListener? = null

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val scale = (scaleX * detector.scaleFactor).coerceIn(1f, 3f)
            pivotX = detector.focusX
            pivotY = detector.focusY
            scaleX = scale
            scaleY = scale
            onScaleChangedListener?.onScaleChange(scale, detector.focusX, detector.focusY)
            return true
        }
    })

    fun setOnScaleChangeListener(listener: OnScaleChangedListener?) {
        onScaleChangedListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isZoomable) return super.onTouchEvent(event)
        scaleDetector.onTouchEvent(event)
        return true
    }
}
