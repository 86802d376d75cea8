/*
 * Builds an observer that hands each non-null section to the view, then posts null back to the
 * view model's section data. The reset null is skipped by the observer, so each selection is
 * handled once.
 */
package app.publications.callbacks

import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection

fun searchResultsSectionObserver(view: SearchResultsArticlesView): Observer<HomeFeedSection?> {
    return Observer { section ->
        if (section != null) {
            view.onSectionSelected(section)
            view.viewModelRef.get()?.homeFeedSection?.postValue(null)
        }
    }
}
