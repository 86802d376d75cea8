package app.flow.listeners

import android.view.View
import app.dialog2.FlowFragmentClickListener
import com.evsanor.pressreader.android.flow.CategoryFragment

/**
 * A click listener that forwards the click and drops the stored state of the category's section.
 *
 * @property clickListener An optional `FlowFragmentClickListener` to handle additional click actions.
 * @property fragment The `CategoryFragment` associated with this listener.
 */
class CategoryDeleteClickListener(
    private val clickListener: FlowFragmentClickListener?,
    private val fragment: CategoryFragment,
) : View.OnClickListener {
    /**
     * Handles the click event and drops the section's state.
     *
     * @param v The view that was clicked.
     */
    override fun onClick(v: View) {
        // The forwarded click runs before the section's stored state is dropped.
        clickListener?.onClick(v)

        // Remove the state and articles from the ViewModel
        fragment.stateViewModel.pendingItems.remove(fragment.section.id)
        // Stored state and article are both keyed by section id, so the next visit starts without
        // either.
        fragment.stateViewModel.cachedItems.remove(fragment.section.id)
    }
}
