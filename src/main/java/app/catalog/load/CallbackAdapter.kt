/*
 * Adapts one target object to several callback interfaces by casting it inside each method. It is
 * a ResultService for task completion, a one-argument function for the Rx Consumer, and a
 * two-argument function for the BiFunction. A target of the wrong type fails with
 * ClassCastException only when that method is called.
 */
package app.catalog.load

import app.catalog.ui.FilterButtonAdapter
import services.ResultService

class CallbackAdapter(val target: Any) : io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.BiFunction<Any, Any, Any>,
    FilterButtonAdapter.OnFilterClickListener, com.google.android.gms.tasks.OnCompleteListener<Any?> {

    // hands a successful, non-empty task result to the service
    override fun onComplete(task: com.google.android.gms.tasks.Task<Any?>) {
        // The cast happens before the success check, so the target must be a ResultService even
        // when the task failed.
        val service = target as ResultService
        if (task.isSuccessful) {
            val result = task.result as CharSequence?
            if (result != null && result.length != 0) {
                service.onResult(task.result as String)
            }
        }
    }

    /**
     * The function's return value is discarded, as Consumer has no result.
     */
    override fun accept(p1: Any?) {
        @Suppress("UNCHECKED_CAST")
        val function1 = target as (Any?) -> Any?
        function1.invoke(p1)
    }

    override fun apply(p1: Any, p2: Any): Any {
        @Suppress("UNCHECKED_CAST")
        val function2 = target as (Any?, Any?) -> Any?
        return function2.invoke(p1, p2) as Any
    }
}
