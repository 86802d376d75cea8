/*
 * Draws a horizontally centred row of dots, white for the current index and gray for the rest.
 * updateDotsNumber stores the count and index and requests a redraw.
 */
package com.evsanor.pressreader.android.radio.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A row of dots, one for each article of the section, with the current one filled. */
class DotPagerView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var count = 0
    private var current = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = 3f * resources.displayMetrics.density

    fun updateDotsNumber(count: Int, current: Int) {
        this.count = count
        this.current = current
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (count <= 0) return
        val step = radius * 4
        // Centres the row: e.g. at density 1 (radius 3, step 12), three dots in a 100px view start
        // at (100 - 24) / 2 = 38, giving 38, 50, 62. A current outside 0 until count leaves every
        // dot gray.
        var x = (width - step * (count - 1)) / 2f
        val y = height / 2f
        for (i in 0 until count) {
            paint.color = if (i == current) Color.WHITE else Color.GRAY
            canvas.drawCircle(x, y, radius, paint)
            x += step
        }
    }
}
