/*
 * Adapts a one-argument Kotlin function to both the RxJava Consumer and Function interfaces; each
 * call casts the target and invokes it.
 */
package app.catalog.load

class TargetAdapter(val target: Any) : io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Function<Any?, Any?> {
    override fun apply(p0: Any): Any? {
        return (target as Function1<Any?, Any?>).invoke(p0)
    }

    override fun accept(p0: Any?) {
        (target as Function1<Any?, Any?>).invoke(p0)
    }
}
