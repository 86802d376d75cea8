package app.publications.hub

import app.downloads.OrderHelper
import app.subscriptions.SubscriptionManager.SubscriptionCallback

class LoadCallback(
    private val presenter: AccountDetailsViewModel,
    private val isRetryable: Boolean,
    private val isOffline: Boolean,
    private val settings: OrderHelper.OrderState
) : SubscriptionCallback {

    /**
     * Loading stops before refresh; isLatest is set only when the call was not retryable. A null
     * message shows as an empty string.
     */
    override fun onFailure(message: String?) {
        presenter.loading.value = false
        settings.isLatest = !isRetryable
        presenter.refresh()
        presenter.errorMessage.value = message ?: ""
    }

    /**
     * Errors are flagged only for retryable calls: offline ones set offlineError, others
     * retryError.
     */
    override fun onSuccess() {
        presenter.loading.value = false
        if (isRetryable) {
            if (isOffline) {
                presenter.offlineError.value = true
            } else {
                presenter.retryError.value = true
            }
        }
    }
}
