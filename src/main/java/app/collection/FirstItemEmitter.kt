/*
 * Publishes the first issue of a catalog result as success, or an Error with an empty message when
 * the list is null or empty.
 */
package app.collection

import app.downloads.Resource
import com.evsanor.pressreader.android.core.catalog.Issue

class FirstItemEmitter(private val viewModel: CollectionViewModel) : (List<Issue>?) -> Unit {
    override fun invoke(issues: List<Issue>?) {
        if (issues.isNullOrEmpty().not()) {
            viewModel.publicationsState.value = Resource.Success(issues!!.first(), false)
        } else {
            viewModel.publicationsState.value = Resource.Error("", false)
        }
    }
}
