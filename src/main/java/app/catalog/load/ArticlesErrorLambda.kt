/*
 * Reports a failed articles search. It sets an error with the server-contact message only while
 * articlesLiveData still holds the loading resource that this search started with. If a newer
 * search replaced that resource, the error is dropped.
 */
package app.catalog.load

import app.di5.AppRoot
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.theborneopost.android.R
import app.downloads.Resource

class ArticlesErrorLambda(
    val viewModel: SearchRepository,
    val searchCallback: Resource.Loading<ArticlesSearchResult>?,
) : (Throwable) -> Unit {

    override fun invoke(t: Throwable) {
        // if it is still running
        if (viewModel.articlesLiveData.value == searchCallback) {
            viewModel.articlesLiveData.setValue(
                Resource.Error(AppRoot.getInstance().context.getString(R.string.error_contacting_server), true)
            )
        }
    }
}
