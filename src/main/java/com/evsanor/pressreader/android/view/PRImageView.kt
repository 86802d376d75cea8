/*
 * Keeps a MATRIX-scaled image anchored at the top left. Any change of size, drawable or fill flag
 * recomputes one uniform scale and sets it as the image matrix. Other scale types are left alone.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view that, with the MATRIX scale type, scales its image from the top left corner to the
 * view's width, and also to its height when filling vertically (the larger scale wins, so the image
 * covers the view and is cut at the bottom or right).
 */
open class PRImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var needFillVertically = true

    fun setNeedFillVertically(fill: Boolean) {
        needFillVertically = fill
        updateImageMatrix()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateImageMatrix()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        updateImageMatrix()
    }

    private fun updateImageMatrix() {
        // The image matrix only takes effect with MATRIX, so for other scale types nothing is
        // computed.
        if (scaleType != ScaleType.MATRIX) return
        val image = drawable ?: return
        val imageWidth = image.intrinsicWidth
        val imageHeight = image.intrinsicHeight
        val viewWidth = width - paddingLeft - paddingRight
        val viewHeight = height - paddingTop - paddingBottom
        // With no drawable size or no usable width yet, nothing changes; the next size change or
        // drawable tries again.
        if (imageWidth <= 0 || imageHeight <= 0 || viewWidth <= 0) return
        var scale = viewWidth.toFloat() / imageWidth
        if (needFillVertically && viewHeight > 0) {
            // With a 1080x1920 view and a 1000x1000 image, the width scale is 1.08 and the height
            // scale 1.92. The larger wins, so the image is drawn 1920 px square and 840 px are cut
            // on the right.
            scale = maxOf(scale, viewHeight.toFloat() / imageHeight)
        }
        imageMatrix = Matrix().apply { setScale(scale, scale) }
    }
}
