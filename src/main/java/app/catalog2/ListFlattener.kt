package app.catalog2

import app.streams.Observable3

class ListFlattener : (List<Any?>) -> Any? {
    override operator fun invoke(payload: List<Any?>): Any? {
        // Emits each list element as its own item.
        return Observable3.fromIterable(payload)
    }

    companion object {
        @JvmField
        val instance = ListFlattener()
    }
}
