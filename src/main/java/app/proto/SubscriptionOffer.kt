/*
 * Product built around a subscription; it is trial eligible exactly when the subscription had a
 * promo campaign at construction.
 */
package app.proto

import com.evsanor.pressreader.android.registration.PromoCampaign
import com.evsanor.pressreader.android.registration.Subscription
import formatting.TemplateFormatter

class SubscriptionOffer(
    productId: String,
    title: String,
    price: String,
    amount: Double,
    currency: String,
    term: Term,
    durationDays: Int,
    val subscription: Subscription
) :
    Product(productId, title, price, amount, currency, term, durationDays) {
    /**
     * Fixed at construction, so isTrialEligible keeps this value even if promoCampaign changes
     * later, while applyPlaceholders reads the campaign again on each call.
     */
    val hasPromoCampaign: Boolean = subscription.promoCampaign != null

    override fun isTrialEligible(): Boolean {
        return hasPromoCampaign
    }

    override fun applyPlaceholders(resourceString: String): String {
        val text = resourceString
        val placeholders: MutableMap<String, String> =
            mutableMapOf(Pair("{price}", price))
        val promo: PromoCampaign? = subscription.promoCampaign
        // The promo duration takes priority over durationDays for both {duration} and
        // {start_date}. For offers built by the mapper, the two agree whenever a promo exists.
        if (promo != null) {
            placeholders.put("{duration}", promo.duration.toString())
            placeholders.put("{start_date}", formatDateOffset(promo.duration))
        } else {
            placeholders.put("{duration}", durationDays.toString())
            placeholders.put("{start_date}", formatDateOffset(durationDays))
        }
        return TemplateFormatter.format(text, placeholders)
    }
}
