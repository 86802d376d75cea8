/*
 * Passes any resource to the view model's first-publication selection, casting it unchecked to a
 * resource of issue lists.
 */
package app.publications.hub

import io.reactivex.functions.Consumer
import app.downloads.Resource
import com.evsanor.pressreader.android.core.catalog.Issue

class ResultApplier(
    private val viewModel: PublicationHubViewModel
) : Consumer<Resource<out Any?>> {
    override fun accept(it: Resource<out Any?>) {
        @Suppress("UNCHECKED_CAST")
        viewModel.selectFirstPublication(it as Resource<List<Issue>>)
    }
}
