/*
 * Wraps one function so it serves both as an Rx Function, which returns its result, and as a
 * Consumer, which drops it.
 */
package app.catalog.load

class ConsumerAdapter(val callback: (Any?) -> Any?) : io.reactivex.functions.Function<Any, Any?>, io.reactivex.functions.Consumer<Any?> {
    override fun accept(t: Any?) {
        callback(t)
    }

    override fun apply(t: Any): Any? {
        return callback(t)
    }

}
