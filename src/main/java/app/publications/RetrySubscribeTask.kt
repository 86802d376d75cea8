/*
 * Runnable behind the error dialog's Retry button, calling toggleSubscription again with the same
 * newspaper and flag.
 */
package app.publications

import com.evsanor.pressreader.android.core.catalog.Issue

class RetrySubscribeTask(val viewModel: PublicationsViewModel, val subscribe: Boolean, val newspaper: Issue): Runnable {
    override fun run() {
        viewModel.toggleSubscription(newspaper, subscribe)
    }
}
