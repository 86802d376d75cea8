/*
 * Shows an image whose matrix is always the drawable fitted and centred in the view, followed by a
 * user zoom matrix. A pinch changes that zoom matrix and a running scale, and a drag moves it only
 * above 1x. A new drawable or a size change resets it. Each change ends in applyZoom rebuilding
 * the image matrix.
 */
package com.evsanor.pressreader.android.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view for full-screen pictures: the image is fitted to the view, zooms with a pinch
 * (1x to 4x) and pans with a drag while zoomed. Taps go to the listener set with
 * [setOnDoubleTapListener].
 */
open class TouchImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var zoom: Matrix? = null
    /**
     * Running product of the pinch steps, kept in step with zoom so the 1x to 4x limits can be
     * checked.
     */
    private var scale = 1f
    private var tapListener: GestureDetector.OnDoubleTapListener? = null

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The clamp is applied to the resulting scale, which is then turned back into a step.
            // At 3.5x, a pinch factor of 1.5 would give 5.25; that is clamped to 4, so the step is
            // 4 / 3.5, about 1.14.
            val factor = (scale * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE) / scale
            scale *= factor
            // Scaling about the focus point keeps the spot between the fingers still on screen.
            zoomMatrix().postScale(factor, factor, detector.focusX, detector.focusY)
            applyZoom()
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // At fit size drags are not taken, so the image stays centred.
            if (scale <= MIN_SCALE) return false
            // Scroll distances point opposite to the finger's last move, so they are negated to
            // make the image follow the finger.
            zoomMatrix().postTranslate(-distanceX, -distanceY)
            applyZoom()
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent) = tapListener?.onSingleTapConfirmed(e) ?: false
        override fun onDoubleTap(e: MotionEvent) = tapListener?.onDoubleTap(e) ?: false
        override fun onDoubleTapEvent(e: MotionEvent) = tapListener?.onDoubleTapEvent(e) ?: false
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    fun setOnDoubleTapListener(listener: GestureDetector.OnDoubleTapListener?) {
        tapListener = listener
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // A new image starts fitted at 1x, and any earlier zoom is dropped.
        resetZoom()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        resetZoom()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        // Always returns true, so the view keeps receiving the rest of each gesture after the down
        // event.
        return true
    }

    /**
     * Creates the matrix on first use, so callers never get null.
     */
    private fun zoomMatrix(): Matrix = zoom ?: Matrix().also { zoom = it }

    private fun resetZoom() {
        scale = MIN_SCALE
        zoomMatrix().reset()
        applyZoom()
    }

    /** The drawable fitted and centred in the view, then the user's zoom on top. */
    private fun applyZoom() {
        val d = drawable ?: return
        // Before layout, or without a sized drawable, there is nothing to fit; onSizeChanged or
        // setImageDrawable applies the zoom later.
        if (width == 0 || height == 0 || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return
        val matrix = Matrix()
        matrix.setRectToRect(
            RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            Matrix.ScaleToFit.CENTER
        )
        // Concatenating after the fit applies the zoom in view coordinates, where the pinch focus
        // and scroll distances are measured.
        matrix.postConcat(zoomMatrix())
        imageMatrix = matrix
    }

    private companion object {
        const val MIN_SCALE = 1f
        const val MAX_SCALE = 4f
    }
}
