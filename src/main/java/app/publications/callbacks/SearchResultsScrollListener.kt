/*
 * Any vertical scroll sets showResults to false on the view model. Once fewer than 20 items
 * remain, it asks the model to load more articles.
 */
package app.publications.callbacks

import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestsView
import app.utils.getRemainingItemCount

class SearchResultsScrollListener(private val view: SearchResultsInterestsView) : RecyclerView.OnScrollListener(){
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Horizontal-only movement, where dy is 0, leaves showResults unchanged.
        if (dy != 0) {
            view.viewModelRef.get()?.showResults?.postValue(false)
        }

        val remaining = recyclerView.getRemainingItemCount()
        // A negative count stops here, so no loading is requested.
        if (remaining < 0) return

        // Example: 19 remaining triggers loadMoreArticles; 20 does not. The request repeats on
        // every scroll event below the threshold.
        if (remaining < 20) {
            view.viewModelRef.get()?.loadMoreArticles()
        }
    }

}
