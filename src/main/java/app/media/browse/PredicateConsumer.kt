/*
 * Wraps one function as both a consumer, which ignores the result, and a predicate, which casts
 * the result to Boolean and throws if it is not one.
 */
package app.media.browse

class PredicateConsumer : io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Predicate<Any> {
    @JvmField
    val predicate: Function1<Any?, Any?>

    constructor(predicate: Function1<Any?, Any?>) {
        this.predicate = predicate
    }

    override fun accept(p0: Any?) {
        predicate.invoke(p0)
    }

    override fun test(p0: Any): Boolean {
        val function = predicate
        val value = function.invoke(p0)
        return value as Boolean
    }
}
