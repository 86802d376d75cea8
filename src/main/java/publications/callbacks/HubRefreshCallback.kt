/*
 * Packs two unrelated callbacks behind one function type. With value 0 it keeps the hub fragment's
 * swipe-refresh indicator in step with a Boolean and reloads when refreshing ends. With any other
 * value it forwards an issue-list resource to the hub view model.
 */
package publications.callbacks

import app.downloads.Resource
import com.evsanor.pressreader.android.core.catalog.Issue
import app.hubstate.PublicationsHubViewModel
import com.evsanor.pressreader.android.publications.fragment.PublicationsHubFragment
import com.evsanor.theborneopost.android.R

public class HubRefreshCallback(
    private val value: Int,
    private val target: Any,
) : (Any?) -> Unit {
    public override fun invoke(p1: Any?) {
        // value selects which callback this instance runs; target is its receiver
        when (value) {
            0 -> {
                p1 as Boolean?
                target as PublicationsHubFragment
                // A null p1 throws here through !!, so the caller of case 0 must always deliver a
                // non-null Boolean.
                target.swipeRefreshLayout?.setRefreshing(p1!!)
                // A reload happens only when refreshing turns false; it loads from the fragment
                // arguments and passes the localized magazines and newspapers labels.
                if (p1 == false) {
                    val viewModel = target.viewModel
                    val args = target.args
                    val string: String = target.requireContext().getString(R.string.magazines)
                    val string2: String = target.requireContext().getString(R.string.newspapers)
                    viewModel.loadFromArguments(args, string, string2)
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                p1 as Resource<List<Issue>>
                target as PublicationsHubViewModel
                target.updateHubItems(p1)
            }
        }
    }
}
