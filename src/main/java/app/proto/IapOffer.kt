/*
 * Product for an in-app purchase offer whose trial eligibility is a flag given at construction.
 * Its templates fill {price} with the display price, {duration} with the day count, and
 * {start_date} with today plus that many days. With durationDays 7, {duration} becomes "7" and
 * {start_date} the date a week from today.
 */
package app.proto

import com.evsanor.pressreader.android.iap.IapProduct
import formatting.TemplateFormatter

class IapOffer(
    productId: String,
    title: String,
    price: String,
    amount: Double,
    currency: String,
    term: Term,
    durationDays: Int,
    val trialEligible: Boolean,
    iapProduct: IapProduct
) : Product(productId, title, price, amount, currency, term, durationDays) {

    override fun isTrialEligible(): Boolean {
        return trialEligible
    }

    override fun applyPlaceholders(resourceString: String): String {
        val text = resourceString
        val placeholders: MutableMap<String, String> = mutableMapOf(
            Pair("{price}", price),
            Pair("{duration}", durationDays.toString()),
            Pair(
                "{start_date}", formatDateOffset(
                    durationDays
                )
            )
        )
        return TemplateFormatter.format(text, placeholders)
    }
}
