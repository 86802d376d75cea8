/*
 * Adapts a Kotlin function to RxJava's consumer and mapper, returning its result from apply and
 * dropping it in accept.
 */
package app.bookdetails

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class ResultLambdaAdapter(
    private val function: Function1<Any?, Any?>
) : Consumer<Any?>, Function<Any?, Any?> {
    override fun accept(t: Any?) {
        function(t)
    }

    override fun apply(t: Any): Any? = function(t)
}
