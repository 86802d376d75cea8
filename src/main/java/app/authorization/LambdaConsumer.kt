package app.authorization

import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Lambda

/**
 * Consumer that passes every received value on to the wrapped function.
 */
class LambdaConsumer(
    lambda: Lambda<*>,
    val kind: Int,
) : Consumer<Any?> {
    /**
     * The cast is unchecked; a lambda of another arity fails only when [accept] invokes it.
     */
    @Suppress("UNCHECKED_CAST")
    val function: Function1<Any?, Unit> = lambda as Function1<Any?, Unit>

    override fun accept(value: Any?) {
        function.invoke(value)
    }
}
