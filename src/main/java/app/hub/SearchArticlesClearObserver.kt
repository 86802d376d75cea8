/*
 * When the value is true, hides the filter and empties the results list; false does nothing.
 */
package app.hub

import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter

class SearchArticlesClearObserver(
    private val adapter: SearchResultsArticlesAdapter
) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        if (value) {
            adapter.viewModelRef.get()?.isFilterVisible?.setValue(false)

            // The size is read before clear, which would leave it at zero for the removal notice.
            val removeCount = adapter.items.size
            adapter.items.clear()
            adapter.notifyItemRangeRemoved(0, removeCount)
        }
    }
}
