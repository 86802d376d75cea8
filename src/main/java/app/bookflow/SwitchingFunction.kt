package app.bookflow

import io.reactivex.SingleSource
import io.reactivex.functions.Function

// The kind selects the result type expected from the wrapped function.
class SwitchingFunction(
        private val function: (Any) -> Any?,
        private val kind: Int
) : Function<Any, Any> {
    /**
     * Kinds 0 and 1 expect a SingleSource; any other kind expects a List, and a mismatch throws.
     */
    override fun apply(it: Any): Any = when (kind) {
        0 -> function(it) as SingleSource<*>
        1 -> function(it) as SingleSource<*>
        else -> function(it) as List<*>
    }
}
