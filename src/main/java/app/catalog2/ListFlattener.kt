/*
 * Wraps a list in an Observable that emits each element in order and then completes.
 */
package app.catalog2

import io.reactivex.Observable

class ListFlattener : (List<Any?>) -> Any? {
    override operator fun invoke(payload: List<Any?>): Any? {
        return Observable.fromIterable(payload)
    }

    companion object {
        @JvmField
        val instance = ListFlattener()
    }
}
