package app.publications.hub

/**
 * Wraps a captured target either as a two-argument function producing a pair
 * or as a subscribe callback that reads from a captured holder.
 */
class FunctionWrapper(val target: Any) : io.reactivex.functions.BiFunction<Any, Any, Pair<*, *>>, io.reactivex.FlowableOnSubscribe<Any> {
    /**
     * The emitter is never used; this only reads the holder's value class, so a wrong holder type
     * fails with a cast error.
     */
    override fun subscribe(emitter: io.reactivex.FlowableEmitter<Any>) {
        (target as of.SourceHolder).value.javaClass
    }

    override fun apply(t: Any, u: Any): Pair<*, *> {
        @Suppress("UNCHECKED_CAST")
        val castedTarget = target as Function2<Any, Any, Pair<*, *>>
        return castedTarget.invoke(t, u)
    }
}
