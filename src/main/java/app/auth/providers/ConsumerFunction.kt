/*
 * Wraps a Kotlin lambda as an RxJava Consumer and Function; accept discards the result, apply
 * returns it.
 */
package app.auth.providers

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class ConsumerFunction<T : Any>(private val function: (T) -> Any?) : Consumer<T>, Function<T, Any?>
{
    override fun accept(t: T)
    {
        function(t)
    }

    override fun apply(t: T): Any?
    {
        return function(t)
    }

}
