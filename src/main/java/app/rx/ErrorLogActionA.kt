package app.rx

/**
 * Logs the throwable and swallows it, so the stream's error never reaches the caller.
 */
object ErrorLogActionA : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        r30.a_2.a.d(error)
    }
}
