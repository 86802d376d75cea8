package app.rx

/**
 * Used by subscribeLogged to log errors instead of letting them go unhandled.
 */
object ErrorLogActionB : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        r30.a_2.a.d(error)
    }
}
