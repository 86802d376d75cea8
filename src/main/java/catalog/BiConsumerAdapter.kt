/*
 * Adapts a two-argument Kotlin function to an RxJava BiConsumer, discarding its result.
 */
package catalog

import io.reactivex.functions.BiConsumer

class BiConsumerAdapter(val function: (Any?, Any?) -> Any?) : BiConsumer<Any?, Any?> {

    override fun accept(t: Any?, u: Any?) {
        function.invoke(t, u)
    }
}
