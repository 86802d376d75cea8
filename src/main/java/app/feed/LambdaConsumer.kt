/*
 * Casts a Lambda to a one-argument function and calls it with each value. kind is stored, but
 * every kind takes the same path.
 */
package app.feed

import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Lambda

class LambdaConsumer(lambda: Lambda<*>, val kind: Int) : Consumer<Any?> {

    @Suppress("UNCHECKED_CAST")
    val function = lambda as (Any?) -> Unit

    override fun accept(t: Any?) {
        when(kind) {
            else -> function.invoke(t)
        }
    }
}
