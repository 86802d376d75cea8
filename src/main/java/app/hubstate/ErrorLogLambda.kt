package app.hubstate

/**
 * Throwables are only passed on for logging and are not rethrown.
 */
object ErrorLogLambda : (Throwable) -> Unit {
    override fun invoke(event: Throwable) {
        r30.a_2.a.d(event)
    }
}
