/*
 * Observer that shows a search resource's status in the books view's loading indicator, with
 * "searching" text.
 */
package app.publications.callbacks

import android.content.Context
import androidx.lifecycle.Observer
import app.downloads.Resource
import app.ui2.applyStatus
import com.evsanor.pressreader.android.publications.view.SearchResultsBooksView
import com.evsanor.theborneopost.android.R

class SearchStatusObserver(
    private val booksView: SearchResultsBooksView,
    private val context: Context
) : Observer<Any?> {
    /**
     * The value is cast unchecked to Resource, so null or any other type throws.
     */
    override fun onChanged(value: Any?) {
        (value as Resource<*>).applyStatus(
            booksView.loadingStatusView,
            context.resources.getString(R.string.searching)
        )
    }
}
