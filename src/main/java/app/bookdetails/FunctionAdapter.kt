/*
 * Wraps one untyped Kotlin function so RxJava can use it as a Consumer, which drops the result, or
 * as a Function, which returns it.
 */
package app.bookdetails

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function as Function2

/**
 * Lets one Kotlin function serve as both an RxJava Consumer and Function.
 */
class FunctionAdapter(private val function: Function1<Any?, Any?>) : Consumer<Any?>, Function2<Any, Any?>
{
    override fun accept(t: Any?) {
        function(t)
    }

    override fun apply(t: Any) : Any? {
        return function(t)
    }
}
