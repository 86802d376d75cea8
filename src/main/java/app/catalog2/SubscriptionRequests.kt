package app.catalog2

import io.reactivex.Completable

/** Requests about a linked profile's subscription. */
object SubscriptionRequests {

    /**
     * Completes when the subscription of the named behaviour profile is active. The code names no
     * request that tells it, so no subscription counts as active: it fails.
     */
    @JvmStatic
    fun buildManageSubscription(behaviourProfileName: String): Completable =
        Completable.error(NoSuchElementException())
}
