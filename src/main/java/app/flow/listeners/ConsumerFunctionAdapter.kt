package app.flow.listeners

/**
 * An kotlin function adapter for other functions.
 *
 * @property delegate The underlying function to delegate calls to.
 */
class ConsumerFunctionAdapter(private val delegate: Function<*>?) :
    io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.BiFunction<Any, Any, Pair<*, *>> {

    /**
     * Both methods cast the delegate to the arity they need; a delegate of the wrong arity or null
     * fails at call time.
     */
    override fun apply(first: Any, second: Any): Pair<*, *> {
        return (delegate as Function2<Any, Any, Pair<*, *>>).invoke(first, second)
    }

    override fun accept(t: Any?) {
        (delegate as Function1<Any?, Unit>).invoke(t)
    }
}
