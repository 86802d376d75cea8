package app.hubstate

/**
 * Ignores the Long value and returns the owner's new publications observable.
 */
class HubRefreshLambda(val owner: PublicationsHubViewModel) : Function1<Long, Any?> {
    override fun invoke(it: Long): Any? {
        return owner.createPublicationsObservable()
    }
}
