/*
 * Lets a one-argument Kotlin function act as an RxJava Consumer for each item.
 */
package app.auth

class ConsumerWrapper(@JvmField val function: Any) : io.reactivex.functions.Consumer<Any?> {
    override fun accept(t: Any?) {
        val consumer = function as kotlin.jvm.functions.Function1<Any?, Unit>
        consumer.invoke(t)
    }
}
