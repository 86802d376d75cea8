/*
 * Restarts channel loading after a failure. Failed repository resources and a failed view-model
 * load state are first put back to Loading, and then the view model is asked to load again.
 */
package app.channels.ui

import android.view.View
import app.downloads.Resource
import app.downloads.isError
import com.evsanor.pressreader.android.oem.channels.fragment.ChannelsFragment

class RetryClickListener(
    private val channelsFragment: ChannelsFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val viewModel = channelsFragment.viewModel
        val repository = viewModel.repository
        // Failed cached resources are reset so they get loaded again
        if (repository.titlesResource.isError() || repository.catalogResource.isError()) {
            // Both resources are reset together, even when only one of them was in error.
            repository.titlesResource = Resource.Loading()
            repository.catalogResource = Resource.Loading()
        }
        if (viewModel.loadState is Resource.Error<*>) {
            viewModel.loadState = Resource.Loading()
            // The held subscriptions are cleared only on this error path, before retryLoad starts
            // the new attempt.
            viewModel.disposables.clear()
        }
        // retryLoad runs on every click, including when neither the repository nor the view model
        // was in error.
        viewModel.retryLoad()
    }
}
