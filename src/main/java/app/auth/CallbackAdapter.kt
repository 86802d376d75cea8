package app.auth

import app.downloads.MainCallbacks

/**
 * Each interface method casts function to a different type, so an instance only works for the
 * interface its function matches.
 */
class CallbackAdapter(val function: Any) : MainCallbacks.ConfirmCallback, fx.e_2<Any?>, fx.c_2<Any, Any, dy.i_2> {
    override fun onComplete() {
        val target = function as BooksDataSource
        target.authorize()
    }

    override fun accept(t: Any?) {
        val consumer = function as qy.l_2<Any?, Unit>
        consumer.invoke(t)
    }

    /**
     * Forwards both arguments unchanged and returns the function's result.
     */
    override fun apply(p0: Any, p1: Any): dy.i_2 {
        val biFunction = function as qy.p_2<Any, Any, dy.i_2>
        return biFunction.invoke(p0, p1)
    }
}
