/*
 * Wraps a two-argument function as an RxJava BiConsumer, which discards the result, or as a
 * BiFunction whose result must be a UserTrialEligibility.
 */
package app.trial

import kotlin.jvm.functions.Function2

class BiFunctionWrapper(
    private val function: Function2<Any?, Any?, Any?>
) : io.reactivex.functions.BiFunction<Any, Any, UserTrialEligibility>, io.reactivex.functions.BiConsumer<Any?, Any?> {
    override fun accept(o: Any?, o1: Any?) {
        function.invoke(o, o1)
    }

    override fun apply(o: Any, o1: Any): UserTrialEligibility =
        function.invoke(o, o1) as UserTrialEligibility
}
