/*
 * Adapts a Kotlin function to an RxJava Consumer; every kind value passes the value straight to
 * the function.
 */
package app.authorization

import io.reactivex.functions.Consumer as ValueConsumer

class FunctionConsumer<T>(
    val kind: Int,
    val function: (T) -> Unit,
) : ValueConsumer<T> {

    override fun accept(value: T) {
        when (kind) {
            0 -> function(value)
            1 -> function(value)
            else -> function(value)
        }
    }
}
