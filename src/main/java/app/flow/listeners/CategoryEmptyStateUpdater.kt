package app.flow.listeners

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.article2.Article
import com.evsanor.pressreader.android.flow.CategoryFragment
import com.evsanor.theborneopost.android.R

/**
 * Updates the "Empty Category View" based on the availability of feed items.
 *
 * @property fragment The `CategoryFragment` associated with this empty state view.
 */
class CategoryEmptyStateUpdater(
    private val fragment: CategoryFragment,
) : Runnable {
    /**
     * Executes the logic to update the "Empty Category View" based on the availability of feed items.
     */
    override fun run() {
        val adapter = fragment.adapter
        var isEmpty = true
        // The list counts as empty when every item is of view type 6 or 12; any other type makes
        // it non-empty.
        for (index in 0..<adapter.items.size) {
            when (adapter.getItemViewType(index)) {
                6, 12 -> {
                    // Item is empty, continue checking.
                }
                else -> {
                    isEmpty = false
                    break
                }
            }
        }

        // Scroll to the position of the article stored for this section
        fragment.recyclerView?.let { recyclerView ->
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
            layoutManager?.let {
                // A missing stored article is passed as null to findPosition.
                val articleSearch =
                    fragment.stateViewModel.cachedItems[fragment.section.id] as Article?
                val articlePosition = adapter.findPosition(articleSearch)
                layoutManager.scrollToPositionWithOffset(articlePosition, 0)
            }
        }

        val noResultsText = fragment.requireView().findViewById<TextView>(R.id.tv_empty_data_placeholder)
        // With an interest id the placeholder reports no stories found; otherwise it shows the
        // recommended-feed text.
        val hasInterest = fragment.feedState.interestId != null

        noResultsText.setText(
            if (hasInterest) R.string.couldnt_find_any_stories else R.string.newsfeed_recommended_card_halfempty
        )

        // Placeholder and list visibility are always opposite.
        noResultsText.visibility = if (isEmpty) View.VISIBLE else View.GONE

        fragment.recyclerView?.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }
}
