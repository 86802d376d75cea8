package app.rx

/**
 * Used by subscribeLoggedObservable to log errors instead of letting them go unhandled.
 */
object ErrorLogActionC : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        r30.a_2.a.d(error)
    }
}
