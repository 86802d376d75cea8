package app.library.ui

import android.view.View
import app.dialog.LibraryItemPreview
import app.cache4.ServiceLocator
import app.events.RefreshEvent

/**
 * Long-click on a library list item: posts a [RefreshEvent] and toggles the
 * item's selection.
 */
internal class LibraryItemLongClickListener(
    private val viewModel: LibraryItemPreview,
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        // The refresh is posted before the selection flips, so listeners see the old selection.
        ServiceLocator.instance.post(RefreshEvent())
        viewModel.toggleSelection()
        // Returning true consumes the long click, so no ordinary click follows it.
        return true
    }
}
