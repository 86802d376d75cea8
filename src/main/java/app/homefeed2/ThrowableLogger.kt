/*
 * Singleton function object that logs any Throwable as an error through Timber.
 */
package app.homefeed2


class ThrowableLogger private constructor() : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        timber.log.Timber.e(throwable)
    }

    companion object {
        @JvmField
        val instance = ThrowableLogger()
    }

}
