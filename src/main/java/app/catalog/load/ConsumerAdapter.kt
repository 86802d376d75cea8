package app.catalog.load

/**
 * Lets one function act as both consumer and mapper. When used as a consumer, its return value is
 * dropped.
 */
class ConsumerAdapter(val callback: (Any?) -> Any?) : fx.i_2<Any, Any?>, fx.e_2<Any?> {
    override fun accept(t: Any?) {
        callback(t)
    }

    override fun apply(t: Any): Any? {
        return callback(t)
    }

}
