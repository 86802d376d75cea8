/*
 * Paints the lines in onDraw, beneath the rows, and adds no item offsets, so the rows are not
 * moved apart.
 */
package decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.config.DisplayUtils

/**
 * Draws a one-pixel line of the given colour under every item of a vertical list but the last,
 * starting startInsetDp from the list's left padding.
 */
class DividerDecoration(
    context: Context,
    color: Int,
    private val startInsetDp: Float = 0f
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply {
        this.color = color
        strokeWidth = 1f
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft + DisplayUtils.dpToPx(startInsetDp)
        val right = parent.width - parent.paddingRight
        // Loops over the attached children, not the adapter items, so the line is left out under
        // the last visible child; with zero or one child nothing is drawn.
        for (i in 0 until parent.childCount - 1) {
            val child: View = parent.getChildAt(i)
            // child.bottom ignores translation, so an animating row's line stays at its layout
            // position.
            val y = child.bottom.toFloat()
            canvas.drawLine(left.toFloat(), y, right.toFloat(), y, paint)
        }
    }
}
