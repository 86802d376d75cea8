/*
 * Runs on layout to set up the books search results list. It first runs any pending detach action,
 * then sizes grid cells from the measured width and installs an adapter. It also adds a scroll
 * listener and subscribes the view and its helper to the suggestion streams. Finally it stores a
 * detach action for the next run and restores saved scroll state.
 */
package app.publications.callbacks

import android.graphics.Point
import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.publications.hub.SearchViewModel
import com.evsanor.pressreader.android.publications.adapter.SearchResultsBooksAdapter
import com.evsanor.pressreader.android.publications.view.SearchResultsBooksView
import com.evsanor.theborneopost.android.R

class SearchBooksLayoutAction(
    private val booksView: SearchResultsBooksView,
    private val lifecycleOwner: LifecycleOwner,
    private val presenter: SearchViewModel,
) : (View) -> Unit {
    override fun invoke(view: View) {
        booksView.run {
            // Detaching before subscribing again means repeated layout passes do not leave
            // duplicate observers.
            onClear?.invoke()
            onClear = null

            val columnCount =
                resources.getInteger(R.integer.publications_column_count)
            // Example: width 1000, padding 20 and 20, spacing 10, 3 columns gives (1000 - 40 - 30)
            // / 3 = 310 px.
            val columnWidth =
                ((measuredWidth - itemsRecycler.paddingLeft - itemsRecycler.paddingRight - cellSpacing * columnCount) / columnCount)
            // The 1.29 ratio makes cells taller than wide, so 310 gives 399 after truncation.
            val columnHeight =
                (columnWidth * 1.29f).toInt()

            // The adapter is replaced only while the activity reference is still alive, and the
            // repository may be null.
            openBookHelperRef?.get()?.let { activity ->
                itemsRecycler.adapter =
                    SearchResultsBooksAdapter(
                        Point(columnWidth, columnHeight),
                        booksView,
                        disposables,
                        activity,
                        booksRepositoryRef?.get()

                    )
            }
            itemsRecycler.addOnScrollListener(
                ScrollStateListener(
                    presenter
                )
            )
            presenter.run {
                suggestionsResult.observe(
                    lifecycleOwner, booksView
                )

                suggestionsState.observe(
                    lifecycleOwner,
                    booksView.helper
                )
            }
            // Stored so that the next invocation, or whoever clears the view, can undo these
            // subscriptions.
            onClear = SearchBooksDetachAction(
                booksView,
                presenter
            )

            // State saved under viewStateKey is restored. A missing view model or cache entry
            // passes null.
            itemsRecycler.layoutManager?.onRestoreInstanceState(
                viewModelRef.get()?.filterCache?.get(viewStateKey)
            )
        }
    }
}
