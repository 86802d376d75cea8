/*
 * Adapts a Kotlin function to RxJava Consumer and Function; accept drops the result, while apply
 * casts it to LicenseWithMessage, so any other result type throws.
 */
package app.bookflow

import app.bookflow.OpenBookHelper.LicenseWithMessage
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class BookResultMapper(
        private val function: (Any) -> Any?,
        private val kind: Int
) : Function<Any, Any>, Consumer<Any> {
    override fun accept(it: Any) {
        when (kind) {
            1 -> function(it)
            else -> function(it)
        }
    }

    override fun apply(it: Any): Any = function(it) as LicenseWithMessage
}
