/*
 * Acts as a one-argument function whose behavior depends on kind. Kind 0 checks whether the first
 * product in a map starts with a pricing phase that costs nothing. Any other kind builds an
 * Observable from fetchOwnerDetails for an issue's cid, mapped first through HomeFeed and then
 * through NewspaperFunctionAdapter.
 */
package app.trial

import app.catalog2.NewspaperFunctionAdapter
import app.catalog2.NewspaperLambda
import app.catalog2.fetchOwnerDetails
import articles2.HomeFeed
import kotlin.jvm.functions.Function1
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue
import lists.CollectionsKt2
import lists.EmptyList
import operators.ObservableMap2
import products.ProductInfo

class TrialCheckLambda(
    private val kind: Int,
    private val source: Any
) : Function1<Any?, Any?> {
    override fun invoke(o: Any?): Any? = when (kind) {
        0 -> {
            val productsById = o as Map<*, *>
            // An empty map has no product to inspect, so the result is false.
            if (productsById.values.isEmpty()) {
                false
            } else {
                // Only the first product's first offer is examined; for example, a first phase
                // priced 0 gives true and one priced 99 gives false.
                val subscription = CollectionsKt2.first(productsById.values) as ProductInfo
                val phases = subscription.offerDetails
                val pricingPhase = phases?.get(0)
                val phaseList = pricingPhase?.pricingPhases
                // A null offer list, first offer or pricing-phase holder falls back to the empty
                // list, which yields false.
                val billingPeriod = if (phases != null && pricingPhase != null && phaseList != null) {
                    phaseList.phaseList
                } else {
                    null
                }
                val phasePeriods = billingPeriod ?: EmptyList.instance
                phasePeriods.isNotEmpty() && (phasePeriods[0] as ProductInfo.PricingPhase).price <= 0L
            }
        }
        else -> {
            // Other kinds expect an Issue argument and a Service source; the same Issue also feeds
            // NewspaperLambda for the final mapping.
            val newspaper = o as Issue
            val cid = newspaper.cid
            val catalog = fetchOwnerDetails(source as Service, cid)
            ObservableMap2(
                catalog.map(HomeFeed(0)).toObservable(),
                NewspaperFunctionAdapter(NewspaperLambda(0, newspaper))
            )
        }
    }
}
