/*
 * When invoked, it detaches the loading observer from publicationsState and the interests observer
 * from publicationsResult. Both are looked up on the view model reachable through the view.
 */
package app.publications.callbacks

import com.evsanor.pressreader.android.publications.view.SearchResultsInterestsView
import androidx.lifecycle.Observer
import catalog2.Interest
import app.downloads.Resource

class RemoveObserversLambda(private val view: SearchResultsInterestsView,
                            regionsObserver: SearchLoadingObserver,
                            categoriesObserver: InterestsResultObserver) : () -> Unit{
    /**
     * Stored under their Observer types so they match the removeObserver parameters.
     */
    private val regionsObserver: Observer<Resource<Boolean>> = regionsObserver
    private val categoriesObserver: Observer<Resource<List<Interest>>> = categoriesObserver

    override fun invoke() {
        // viewModelRef is read again for each removal; if it yields null, that removal is skipped.
        view.viewModelRef.get()?.publicationsState?.removeObserver(regionsObserver)
        view.viewModelRef.get()?.publicationsResult?.removeObserver(categoriesObserver)
    }

}
