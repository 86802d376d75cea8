/*
 * Draws separator lines between a RecyclerView's items. getItemOffsets reserves size pixels after
 * every item except the adapter's last, and onDraw paints a filled rectangle into that gap after
 * each laid-out child except the last one. The size, the margins and the paint colour are resolved
 * once, at construction. Vertical lines span from the left padding plus the start inset to the
 * right padding; horizontal ones are shortened by the top and bottom margins.
 */
package app.recyclerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.config.DisplayUtils
import decoration.DividerInsets

/**
 * Separators between the items of a list, in the given colour and thickness (both resources).
 * A vertical list gets a line under every item but the last, starting the insets' start inset
 * from the list's left padding; a horizontal list gets a line after every item but the last,
 * shortened by the insets' top and bottom margins.
 */
class SeparatorItemDecoration(
    context: Context,
    colorRes: Int,
    sizeRes: Int,
    private val insets: DividerInsets,
    private val orientation: Orientation
) : RecyclerView.ItemDecoration() {

    enum class Orientation { HORIZONTAL, VERTICAL }

    /**
     * The thickness in pixels, used for both the reserved gap and the drawn rectangle.
     */
    private val size = context.resources.getDimensionPixelSize(sizeRes)
    /**
     * A resource id of 0 means no margin, so getDimensionPixelSize is never called with 0.
     */
    private val marginTop = if (insets.marginTopRes != 0) context.resources.getDimensionPixelSize(insets.marginTopRes) else 0
    private val marginBottom = if (insets.marginBottomRes != 0) context.resources.getDimensionPixelSize(insets.marginBottomRes) else 0
    private val paint = Paint().apply {
        color = ContextCompat.getColor(context, colorRes)
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // NO_POSITION, for example for a view being removed, gets no gap.
        val position = parent.getChildAdapterPosition(view)
        // With 5 items, last is 4, so items 0 to 3 get the gap and item 4 gets none. An empty or
        // missing adapter gives -1, so no item gets a gap.
        val last = (parent.adapter?.itemCount ?: 0) - 1
        if (position == RecyclerView.NO_POSITION || position >= last) return
        if (orientation == Orientation.VERTICAL) outRect.bottom = size else outRect.right = size
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Children are visited in layout order, and the last child laid out gets no line.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            if (orientation == Orientation.VERTICAL) {
                // startInsetDp is converted from dp to pixels and added to the left padding.
                val left = parent.paddingLeft + DisplayUtils.dpToPx(insets.startInsetDp)
                val right = parent.width - parent.paddingRight
                canvas.drawRect(left.toFloat(), child.bottom.toFloat(), right.toFloat(), (child.bottom + size).toFloat(), paint)
            } else {
                // For example, a 100px-tall child with 8px top and bottom margins gets an 84px
                // line.
                val top = child.top + marginTop
                val bottom = child.bottom - marginBottom
                canvas.drawRect(child.right.toFloat(), top.toFloat(), (child.right + size).toFloat(), bottom.toFloat(), paint)
            }
        }
    }
}
