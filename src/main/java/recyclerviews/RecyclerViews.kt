/*
 * A singleton holding list setup helpers; setupForHeader changes only the list's nested scrolling
 * flag.
 */
package recyclerviews

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

object RecyclerViews {

    /** The list passes its scrolling on, so the header above it collapses and comes back with it. */
    fun setupForHeader(recyclerView: RecyclerView) {
        ViewCompat.setNestedScrollingEnabled(recyclerView, true)
    }
}
