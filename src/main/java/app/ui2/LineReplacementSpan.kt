/*
 * Draws a horizontal line in place of a text range, lineWidth pixels long, along the top of the
 * text line.
 */
package app.ui2

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

class LineReplacementSpan(private val lineWidth: Int): ReplacementSpan() {

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int,
                      y: Int, bottom: Int, paint: Paint) {
        // Starts at x 0 rather than the span's x offset, and takes colour and stroke from the
        // paint passed in.
        canvas.drawLine(0f, top.toFloat(), lineWidth.toFloat(), top.toFloat(), paint)
    }

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int,
                         fontMetricsInt: Paint.FontMetricsInt?): Int {
        // Reserves one pixel of width and leaves fontMetricsInt unchanged.
        return 1
    }
}
