package app.homefeed2

import r30.a_2

/**
 * A single shared instance hands any throwable to the logger.
 */
class ThrowableLogger private constructor() : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        a_2.a.d(throwable)
    }

    companion object {
        @JvmField
        val instance = ThrowableLogger()
    }

}
