/*
 * Adapts a Kotlin function to RxJava's Function and Consumer. Both paths call the wrapped
 * function, and accept discards its result whatever the type is.
 */
package app.bookdetails

internal class CallbackAdapter2<T, R>(private val type: Int, private val function1: (T) -> R) : io.reactivex.functions.Function<T, R>, io.reactivex.functions.Consumer<T> {

    override fun apply(p0: T & Any): R =
        function1.invoke(p0)

    override fun accept(p0: T & Any) {
        when (type) {
            1 -> function1.invoke(p0)
            else -> function1.invoke(p0)
        }
    }
}
