/*
 * Each loading-state change is shown on the interests view's status view, with the searching
 * string as its message.
 */
package app.publications.callbacks

import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestsView
import com.evsanor.theborneopost.android.R
import app.ui2.applyStatus
import app.downloads.Resource

class SearchLoadingObserver(private val view: SearchResultsInterestsView) : Observer<Resource<Boolean>>{
    override fun onChanged(result: Resource<Boolean>) {
        result.applyStatus(view.loadingStatusView, view.context.resources.getString(R.string.searching))
    }

}
