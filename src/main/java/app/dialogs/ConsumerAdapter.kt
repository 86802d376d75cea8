/*
 * Wraps a Kotlin lambda as an RxJava Consumer that calls it with each value.
 */
package app.dialogs

class ConsumerAdapter(
    val block: (Any?) -> Unit
) : io.reactivex.functions.Consumer<Any?> {

    override fun accept(t: Any?) {
            block(t)
    }
}
