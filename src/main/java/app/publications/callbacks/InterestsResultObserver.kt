/*
 * Each change pushes the interest list into the view's adapter. Null data is sent as an empty
 * list, and nothing happens while the adapter is null.
 */
package app.publications.callbacks

import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestsView
import catalog2.Interest
import app.downloads.Resource

class InterestsResultObserver(private val view: SearchResultsInterestsView) : Observer<Resource<List<Interest>>>{
    override fun onChanged(result: Resource<List<Interest>>) {
        view.adapter?.submitInterests(result.data ?: emptyList())
    }

}
