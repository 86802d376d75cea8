/*
 * Adapts a Kotlin function to an RxJava Consumer by forwarding each accepted value.
 */
package app.publications.hub

class FunctionConsumer<T>(private val function: (T) -> Unit) : io.reactivex.functions.Consumer<T> {
    override fun accept(t: T) {
        function(t)
    }
}
