package app.publications.hub

import io.reactivex.Completable

/**
 * Wraps the availability flag in a Completable that runs BooksAvailabilityRunnable.
 */
class BooksAvailabilityMapper(private val hubViewModel: HubViewModel) : (Boolean) -> Completable {
    override fun invoke(isBooksAvailable: Boolean): Completable {
        return Completable.fromAction(BooksAvailabilityRunnable(hubViewModel, isBooksAvailable))
    }
}
