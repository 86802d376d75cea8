package app.search.listener

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import decoration.VerticalSpacingDecoration
import app.onboarding.ItemContent
import com.evsanor.pressreader.android.oem.onboarding.adapter.OemOnboardingAdapter

class SpacingDecoration(spacing: Int) : VerticalSpacingDecoration(spacing) {
    /** Views of these classes (a header, say) get no spacing. */
    var excludedViewClasses: List<Class<*>> = emptyList()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (excludedViewClasses.any { it.isInstance(view) }) return
        // Asks about the item after this view; any index below zero skips the lookup.
        val nextIndex = parent.getChildAdapterPosition(view) + 1
        val adapter = parent.adapter as OemOnboardingAdapter
        // No spacing when the next item is a big entry
        nextIndex.takeIf { it >= 0 }
                ?.let {
                    // The last item has no successor, so it keeps the default spacing.
                    if (it < adapter.itemCount)
                        (adapter.getItem(it) as ItemContent)
                    else null
                }
                ?.takeIf { it is ItemContent.Entry && it.size == ItemContent.Size.Big }
                ?.let { return }

        // Reached only when the next item is not a big entry.
        super.getItemOffsets(outRect, view, parent, state)
    }
}
