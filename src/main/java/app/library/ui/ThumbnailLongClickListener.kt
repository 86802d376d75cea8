package app.library.ui

import android.view.View
import app.dialog.LibraryItemPreview
import app.cache4.ServiceLocator
import app.events.RefreshEvent

/**
 * Long-click on a library thumbnail: posts a [RefreshEvent] and toggles the
 * item's selection.
 */
internal class ThumbnailLongClickListener(
    private val viewModel: LibraryItemPreview,
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        ServiceLocator.instance.post(RefreshEvent())
        // The refresh is posted before the selection flips.
        viewModel.toggleSelection()
        // Returning true consumes the long click.
        return true
    }
}
