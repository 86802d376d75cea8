/*
 * Draws an article's count as a rounded bubble with a small tail at its lower-left corner, filled
 * with one of two paints and labelled with the number. drawPage keeps the bubble in a cached
 * bitmap and rebuilds it only when the stored progress, the drawn count or the bitmap itself no
 * longer match. It then draws that bitmap centred horizontally on the right edge of the bubble's
 * bounds, with its bottom on their top edge. getRect, isVisible and getTag give the bounds and the
 * article to the overlay code that walks its drawables.
 */
package com.evsanor.pressreader.android.calrilor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import app.di5.AppRoot
import app.ui2.CommentBubble
import com.evsanor.theborneopost.android.R
import app.config.DisplayUtils
import app.article2.Article

class ArticleHighlight(article: Article) : CommentBubble(article), PageDrawable {
    /** The count the bitmap was last drawn for. */
    private var drawnCount = 0

    override fun getRect(): RectF = bounds

    override fun drawPage(
        canvas: Canvas,
        leftGraphic: Float,
        topGraphic: Float,
        targetScale: Float,
        resolutionFactor: Float,
        needIntenseBorder: Boolean,
        opaqueness: Float
    ): RectF? {
        val bubbleCount = this.count
        // A zero count draws nothing, and any bitmap built earlier is kept.
        if (bubbleCount == 0) {
            return null
        }
        if (progress != targetScale || drawnCount != bubbleCount ||
            bitmap == null
        ) {
            // Sizes are in bitmap pixels for this scale: the contour is 4 px times scale times
            // density. For example, targetScale 2, resolutionFactor 1 and density 2 give scale 2
            // and a 16 px contour.
            val scale = targetScale / resolutionFactor
            val scaledContourPx = 4 * scale * DisplayUtils.density
            // Equals contour / sqrt(2), so a 16 px contour gives about 11.3 px, which is used as
            // the corner radius.
            val sizeDiag = Math.sqrt((scaledContourPx * scaledContourPx / 2f).toDouble()).toFloat()
            val bubbleTextPx =
                AppRoot.instance().appContext.resources
                    .getDimension(R.dimen.bubble_text_size).toInt() * scale
            val text: String = bubbleCount.toString()
            val textPaint = CommentBubble.textPaint
            textPaint.textSize = bubbleTextPx
            val textRect = Rect()
            textPaint.getTextBounds(text, 0, text.length, textRect)
            // Widens narrow text to at least its height, so a single digit still gets a bubble at
            // least as wide as it is tall.
            if (textRect.width() < textRect.height()) textRect.right = textRect.left +
                    textRect.height()
            val doubleContourPx = scaledContourPx * 2f
            // Width is text plus two contours; height is text plus three contours, and the extra
            // contour is the strip kept for the tail. A 20x20 text with a 16 px contour gives 52 x
            // 68.
            val bounds =
                RectF(
                    0f, 0f, textRect.width() +
                            doubleContourPx, textRect.height() +
                            doubleContourPx + scaledContourPx
                )
            // The old bitmap is recycled before a new one is made, so only one cached bitmap is
            // held at a time.
            if (bitmap != null) {
                bitmap!!.recycle()
                bitmap = null
            }
            try {
                val bitmapWidth =
                    Math.ceil(bounds.width().toDouble()).toInt()
                val bitmapHeight =
                    Math.ceil(bounds.height().toDouble()).toInt()
                // After rounding up, a size below 1 px gives up with no bitmap, so the next call
                // tries again.
                if (bitmapWidth < 1 || bitmapHeight < 1) return null
                bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
                // progress and drawnCount are stored only after a successful allocation. Any
                // Throwable, such as running out of memory, is logged, the method returns null and
                // bitmap stays null.
                progress = scale
                drawnCount = bubbleCount
            } catch (thr: Throwable) {
                timber.log.Timber.e(thr)
                return null
            }
            // rounded bubble with a tail in the lower-left corner
            val backBuffer = Canvas(
                bitmap!!
            )
            val triangle = Path()
            // The rounded body leaves out the bottom contour strip, which holds only the tail.
            triangle.addRoundRect(
                RectF(
                    0f, 0f, bounds.width(),
                    bounds.height() - scaledContourPx
                ),
                sizeDiag, sizeDiag, Path.Direction.CCW
            )
            // Tail triangle: from the left edge two contours above the bottom, down to the
            // bottom-left corner, then back in by one contour to the body's lower edge.
            triangle.moveTo(0f, bounds.height() - doubleContourPx)
            triangle.lineTo(0f, bounds.height())
            triangle.lineTo(scaledContourPx, bounds.height() - scaledContourPx)
            triangle.close()
            val article = this.article
            backBuffer.drawPath(
                triangle,
                if (article.offsetZ > article.offsetY) CommentBubble.hatePaint else CommentBubble.likePaint
            )
            // The baseline sits one contour below the top plus the text height, so the text fits
            // inside the body's top contour margin.
            backBuffer.drawText(
                text, bounds.width() / 2f, scaledContourPx +
                        textRect.height(), textPaint
            )
            backBuffer.save()
        }
        val drawnBitmap = bitmap
        if (drawnBitmap != null) {
            val bounds = this.bounds
            if (bounds != null) {
                // Bubble bounds are in page units: right and top are scaled by targetScale and
                // shifted by the page origin passed in.
                canvas.drawBitmap(
                    drawnBitmap,
                    bounds.right * targetScale + leftGraphic -
                            drawnBitmap.width / 2,
                    bounds.top * targetScale + topGraphic -
                            drawnBitmap.height, null
                )
            }
        }
        // Always returns null, so drawRegions collects no rectangle for this drawable.
        return null
    }

    override fun isVisible(canvasRect: RectF, scale: Float): Boolean {
        val b = bounds
        // A new RectF is built here so that intersect, which changes its receiver, does not alter
        // bounds.
        return RectF(
            b.left * scale, b.top * scale,
            b.right * scale, b.bottom * scale
        ).intersect(canvasRect)
    }

    override fun getTag(): Any = article
}
