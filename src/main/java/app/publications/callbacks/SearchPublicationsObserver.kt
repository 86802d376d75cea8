/*
 * Each result change, of any data type, is shown on the publications view's status view with the
 * searching string.
 */
package app.publications.callbacks

import android.content.Context
import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.publications.view.SearchResultsPublicationsView
import com.evsanor.theborneopost.android.R
import app.ui2.applyStatus
import app.downloads.Resource

class SearchPublicationsObserver(private val view: SearchResultsPublicationsView, private val context: Context) : Observer<Resource<*>>{
    override fun onChanged(result: Resource<*>) {
        result.applyStatus(view.loadingStatusView, context.resources.getString(R.string.searching))
    }

}
