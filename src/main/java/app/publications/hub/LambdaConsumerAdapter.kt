/*
 * Rx Consumer that passes each value, null included, to the wrapped function; anything the
 * function throws propagates out of accept to the caller.
 */
package app.publications.hub

/**
 * Wrapper to convert Kotlin Function1 to a consumer
 */
class LambdaConsumerAdapter(
    private val function: Function1<Any?, Unit>,
    private val kind: Int
) : io.reactivex.functions.Consumer<Any?> {
    override fun accept(value: Any?) {
        when (kind) {
            // Both branches behave the same, so kind has no effect on dispatch.
            0 -> function.invoke(value)
            else -> function.invoke(value)
        }
    }
}
