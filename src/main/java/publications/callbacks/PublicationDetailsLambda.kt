/*
 * Callback for the publication details screen whose behaviour does not depend on kind, because
 * every kind takes the same branch.
 */
package publications.callbacks

import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.publications.fragment.PublicationDetailsFragment

/**
 * Shared callback; it opens the publication once the subscribe dialog has been answered.
 */
class PublicationDetailsLambda(
    private val kind: Int,
    private val target: Any,
) : (Any?) -> Any {
    override fun invoke(a0: Any?): Any {
        when (kind) {
            else -> {
                // A null value ends the call early; any non-null Boolean, true or false, goes on
                // to the same steps.
                val received = a0 as Boolean? ?: return Unit
                val fragment = target as PublicationDetailsFragment
                val viewModel = fragment.viewModel
                viewModel.showSubscribeDialogState.postValue(null)
                // Opens the publication only when the view model allows a download, using a fresh
                // NewspaperInfo whose title is set to the view model's cid.
                if (viewModel.canDownload()) {
                    val info = NewspaperInfo()
                    info.title = viewModel.cid
                    fragment.openPublication(info, false, true, true)
                }
                return Unit
            }
        }
    }
}
