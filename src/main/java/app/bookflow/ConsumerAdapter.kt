/*
 * Passes each Rx value to target, invoked as a Kotlin function. Every kind takes this same path,
 * and a target that is not a Function1 makes the cast throw.
 */
package app.bookflow

import app.auth.AuthorizationChecker
import io.reactivex.functions.Consumer

class ConsumerAdapter(private val kind: Int, private val target: Any) : Consumer<Any?>, AuthorizationChecker.AuthMarker {

    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        when (kind) {
            0 -> (target as Function1<Any?, Any?>).invoke(value)
            1 -> (target as Function1<Any?, Any?>).invoke(value)
            else -> (target as Function1<Any?, Any?>).invoke(value)
        }
    }
}
