package app.publications.hub

/**
 * Wraps the availability flag in a ResponseMapper that runs BooksAvailabilityRunnable.
 */
class BooksAvailabilityMapper(private val hubViewModel: HubViewModel) : (Boolean) -> ResponseMapper {
    override fun invoke(isBooksAvailable: Boolean): ResponseMapper {
        return ResponseMapper(BooksAvailabilityRunnable(hubViewModel, isBooksAvailable))
    }
}
