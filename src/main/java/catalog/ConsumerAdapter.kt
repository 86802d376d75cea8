package catalog

import io.reactivex.functions.Consumer

/**
 * Wraps a lambda as a Consumer; variant does not change behaviour and the result is discarded.
 */
class ConsumerAdapter(val function: (Any?) -> Any?, val variant: Int) : Consumer<Any?> {

    // both variants forward the value to the wrapped function
    override fun accept(t: Any?) {
        when (variant) {
            0 -> function.invoke(t)
            else -> function.invoke(t)
        }
    }
}
