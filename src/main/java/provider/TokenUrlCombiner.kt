/*
 * Adapts a two-argument Kotlin function into an RxJava BiFunction that returns a String.
 */
package provider

import io.reactivex.functions.BiFunction

class TokenUrlCombiner(val function: (Any, Any) -> String) :
    BiFunction<Any, Any, String> {

    override fun apply(t: Any, u: Any): String = function.invoke(t, u)
}
