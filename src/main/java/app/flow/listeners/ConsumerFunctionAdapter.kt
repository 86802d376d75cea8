package app.flow.listeners

/**
 * An kotlin function adapter for other functions.
 *
 * @property delegate The underlying function to delegate calls to.
 */
class ConsumerFunctionAdapter(private val delegate: Function<*>?) :
    fx.e_2<Any?>, fx.c_2<Any, Any, dy.i_2> {

    /**
     * Both methods cast the delegate to the arity they need; a delegate of the wrong arity or null
     * fails at call time.
     */
    override fun apply(first: Any, second: Any): dy.i_2 {
        return (delegate as Function2<Any, Any, dy.i_2>).invoke(first, second)
    }

    override fun accept(t: Any?) {
        (delegate as Function1<Any?, Unit>).invoke(t)
    }
}
