/*
 * Adapts a two-argument function to an RxJava BiConsumer; every kind value invokes the function
 * the same way.
 */
package app.config

import io.reactivex.functions.BiConsumer

class BiActionConsumer(private val function: (Any?, Any?) -> Unit, private val kind: Int) : BiConsumer<Any?, Any?> {

    override fun accept(a: Any?, b: Any?) {
        when (kind) {
            0 -> function.invoke(a, b)
            else -> function.invoke(a, b)
        }
    }
}
