/*
 * Adapts a Kotlin lambda to RxJava's Function and BiConsumer, casting it to the one- or
 * two-argument form that each interface calls.
 */
package app.conflict

import io.reactivex.CompletableSource
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Function
import kotlin.jvm.internal.Lambda

class ActionConsumer(lambda: Lambda<*>) : Function<Any, Any>, BiConsumer<Any, Any> {
    val function: kotlin.Function<*> = lambda

    override fun apply(t: Any): Any {
        // The result must be a CompletableSource, or this cast throws ClassCastException.
        return (function as Function1<Any?, *>).invoke(t) as CompletableSource
    }

    override fun accept(t: Any, u: Any) {
        (function as Function2<Any?, Any?, *>).invoke(t, u)
    }
}
