/*
 * Builds an observer that applies each resource's status to the view's loading status view,
 * passing the localized searching string.
 */
package app.publications.callbacks

import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.theborneopost.android.R
import app.downloads.Resource
import app.ui2.applyStatus

fun searchResultsStatusObserver(view: SearchResultsArticlesView): Observer<Resource<*>> {
    return Observer { result ->
        result.applyStatus(view.loadingStatusView, view.context.resources.getString(R.string.searching))
    }
}
