/*
 * Asks the billing service for the products named by the subscription's description, wrapped
 * through BookCategoryFilters.of, and returns whatever getProducts returns.
 */
package app.trial

import app.downloads.SubscriptionInfo
import kotlin.jvm.functions.Function1
import lists.BookCategoryFilters

class TrialEligibilityLambda(
    private val manager: TrialServices
) : Function1<SubscriptionInfo, Any?> {
    override fun invoke(subscription: SubscriptionInfo): Any? =
        manager.billingServiceFacade.getProducts(BookCategoryFilters.of(subscription.description))
}
