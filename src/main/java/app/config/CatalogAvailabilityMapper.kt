/*
 * Serves either as a Consumer that forwards to a stored lambda, or as a Function over an
 * OrderHelper that reports whether the helper's current order has a free issue.
 */
package app.config

import app.downloads.OrderHelper
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class CatalogAvailabilityMapper(private val function: Any) : Consumer<Any>, Function<Any, Any?> {

    override fun accept(value: Any) {
        @Suppress("UNCHECKED_CAST")
        (function as ((Any) -> Unit)).invoke(value)
    }

    /**
     * Reads the helper's own order state, not the emitted value. It returns true only when a
     * service is set and the store finds a free issue for that service and year.
     */
    override fun apply(value: Any): Boolean {
        val orderState = value as OrderHelper.OrderState
        val helper = function as OrderHelper
        val state = helper.orderState
        val service = state.service
        if (service != null) {
            val year = state.year
            val issue = helper.serviceStore.findIssue(service, year)
            if (issue != null && issue.isFree) {
                return true
            }
        }
        return false
    }
}
