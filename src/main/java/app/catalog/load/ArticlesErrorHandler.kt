/*
 * Error callback for an article search; it replaces the loading state it was built with by a
 * server error message.
 */
package app.catalog.load

import app.di5.AppRoot
import app.downloads.Resource
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.theborneopost.android.R

class ArticlesErrorHandler(val viewModel: SearchRepository, val expectedState: Resource.Loading<ArticlesSearchResult>) : (Throwable) -> Unit {
    override fun invoke(err: Throwable) {
        // The equality check skips the update when a newer search has already replaced this
        // loading state.
        if (viewModel.publicationsLiveData.value == expectedState) {
            val helper: AppRoot = AppRoot.getInstance()
            viewModel.publicationsLiveData.setValue(Resource.Error(helper.appContext.getString(R.string.error_contacting_server), true))
        }
    }
}
