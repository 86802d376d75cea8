package app.publications.hub

import app.downloads.OrderHelper
import app.subscriptions.SubscriptionManager.SubscriptionCallback

class LoadCallback(
    private val presenter: PublicationHubViewModel,
    private val isRetryable: Boolean,
    private val isOffline: Boolean,
    private val settings: OrderHelper.OrderState
) : SubscriptionCallback {

    /**
     * Loading stops, the subscribe toggle is reset from isLatest (true only when the call was not
     * retryable), and the message is shown as the title state; a null message shows as "".
     */
    override fun onFailure(message: String?) {
        presenter.showSubscribeState.value = false
        settings.isLatest = !isRetryable
        presenter.updateSubscribeEnabled()
        presenter.titleState.value = message ?: ""
    }

    /**
     * The order state is rebuilt from the stored list, which now holds the change (an event during
     * the call rebuilt it from the list before it), and the toggle set from it. Errors are flagged
     * only for retryable calls: offline ones set offlineError, others retryError.
     */
    override fun onSuccess() {
        presenter.showSubscribeState.value = false
        settings.cid?.let { presenter.prepareEditionState(it) }
        presenter.updateSubscribeEnabled()
        if (isRetryable) {
            if (isOffline) {
                presenter.offlineError.value = true
            } else {
                presenter.retryError.value = true
            }
        }
    }
}
