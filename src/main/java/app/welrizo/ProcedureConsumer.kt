/*
 * Adapts a value-returning function to an RxJava Consumer and discards the result.
 */
package app.welrizo

import io.reactivex.functions.Consumer

private class ProcedureConsumer(private val function: (t: Any?) -> Any?) : Consumer<Any?> {
    override fun accept(t: Any?) {
        function(t)
    }
}
