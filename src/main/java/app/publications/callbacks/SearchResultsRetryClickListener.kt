/*
 * Builds a retry click listener that flushes the pending query, if the view's model reference
 * still returns a view model.
 */
package app.publications.callbacks

import android.view.View
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView

fun searchResultsRetryClickListener(view: SearchResultsArticlesView): View.OnClickListener {
    return View.OnClickListener {
        view.viewModelRef.get()?.flushPendingQuery()
    }
}
