/*
 * RecyclerView helpers: the number of items after the last visible child, a 0 to 1 scroll fraction
 * based on the first item's offset, and removal of all decorations.
 */
package app.utils

import androidx.recyclerview.widget.RecyclerView
import kotlin.math.min

fun RecyclerView.getRemainingItemCount(): Int {
    // With no children the result is -1. Otherwise, 20 items with last visible position 15 gives
    // 5.
    val lastVisibleItemPosition = if(childCount > 0) { getChildAdapterPosition(getChildAt(childCount - 1)) } else { return -1 }
    return adapter?.itemCount?.minus(lastVisibleItemPosition) ?: -1
}

fun RecyclerView.getScrollFraction(max: Int): Float {
    fun getRecyclerRelativeScroll(): Int {
        var yScroll = 0;
        if (childCount > 0) {
            val child = getChildAt(0)
            val adapterPosition = getChildAdapterPosition(child)
            // Any item other than the first one at the top counts as scrolled past
            var startOfItemRelativeToContainer = 1
            if(adapterPosition == 0 && layoutManager != null) {
                // The decorated top minus paddingTop turns negative once the first item moves
                // above the padding.
                startOfItemRelativeToContainer = layoutManager!!.getDecoratedTop(child) - paddingTop
            }
            yScroll = startOfItemRelativeToContainer
        }
        return yScroll
    }
    // An offset of 0 gives 0 and a positive offset gives 1. A negative offset is capped at max, so
    // -30 with max 60 gives 0.5.
    return getRecyclerRelativeScroll().let { yOffset ->
        if(yOffset == 0) 0f else if(yOffset < 0) (min(max.toFloat(), -yOffset.toFloat()) / max.toFloat()) else 1f
    }
}

fun RecyclerView.clearItemDecorations() {
    while(itemDecorationCount > 0) {
        // Index 0 is removed each time because the remaining decorations shift down after every
        // removal.
        removeItemDecorationAt(0)
    }
}
