package app.search.listener

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import decoration.VerticalSpacingDecoration
import app.onboarding.adapter.PublicationsAdapter
import cells.CellInfo

class SpacingDecoration(spacing: Int) : VerticalSpacingDecoration(spacing) {
    /** Views of these classes (a header, say) get no spacing. */
    var excludedViewClasses: List<Class<*>> = emptyList()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (excludedViewClasses.any { it.isInstance(view) }) return
        // Asks about the item after this view; any index below zero skips the lookup.
        val nextIndex = parent.getChildAdapterPosition(view) + 1
        val adapter = parent.adapter as PublicationsAdapter
        // No spacing when the next item is a big header
        nextIndex.takeIf { it >= 0 }
                ?.let {
                    // The last item has no successor, so it keeps the default spacing.
                    if (it < adapter.itemCount)
                        adapter.getItem(it)
                    else null
                }
                ?.takeIf { it is CellInfo.Header && it.type == CellInfo.HeaderType.Big }
                ?.let { return }

        // Reached only when the next item is not a big header.
        super.getItemOffsets(outRect, view, parent, state)
    }
}
