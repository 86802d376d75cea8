/*
 * Forwards every accepted value to function; the kind value does not change the outcome.
 */
package app.bundles

import io.reactivex.functions.Consumer

class MainDispatchConsumerAlt(
    private val kind: Int,
    private val function: Function1<Any?, Unit>
) : Consumer<Any?> {
    override fun accept(value: Any?) {
        when (kind) {
            0 -> function(value)
            else -> function(value)
        }
    }
}
