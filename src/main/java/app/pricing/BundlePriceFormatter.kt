/*
 * Turns billing product details into a view model with a per-period price title, pricing text and
 * button label. Only the first subscription offer is read. Its last pricing phase gives the
 * recurring price and period. A trial phase, if found, changes both the pricing text and the
 * button label.
 */
package app.pricing

import android.content.Context
import com.evsanor.theborneopost.android.R
import dates.DateParser
import iap.product.IapProductVm
import mapping.BaseMapper
import com.android.billingclient.api.ProductDetails

class BundlePriceFormatter(private val context: Context) : BaseMapper<ProductDetails, IapProductVm>() {
    override fun map(from: ProductDetails): IapProductVm {
        // When there are no subscription offers, both values are null and priceTitle stays null.
        val lastPeriod = from.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()?.billingPeriod
        val lastPrice = from.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()?.formattedPrice
        var priceTitle = lastPrice
        if (lastPeriod != null && lastPrice != null) {
            val period = org.joda.time.format.ISOPeriodFormat.standard().parsePeriod(lastPeriod)
            val years = period.years
            val months = period.months
            val weeks = period.weeks

            // Years are checked before months and weeks, so a period like P1Y6M gives the per-year
            // text; a period with only days, such as P3D, yields a null title.
            priceTitle = when {
                years == 1 -> context.getString(R.string.bundle_price_per_year, lastPrice)
                years > 1 -> context.resources.getQuantityString(
                    R.plurals.year_formatted,
                    years,
                    lastPrice,
                    years
                )
                months == 1 -> context.getString(R.string.bundle_price_per_month, lastPrice)
                months > 1 -> context.resources.getQuantityString(
                    R.plurals.month_formatted,
                    months,
                    lastPrice,
                    months
                )
                weeks == 1 -> context.getString(R.string.bundle_price_per_week, lastPrice)
                weeks > 1 -> context.resources.getQuantityString(
                    R.plurals.week_formatted,
                    weeks,
                    lastPrice,
                    weeks
                )
                else -> null
            }

        }
        // A free trial is the first pricing phase without a positive amount
        val freeTrialPeriod = from.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull { it.priceAmountMicros <= 0L }?.billingPeriod
        val hasTrial = freeTrialPeriod != null
        // The trial length comes from DateParser on the trial phase's own period, not from the
        // recurring period.
        var priceText = if (freeTrialPeriod != null) {
            val plainAmount = DateParser.getPeriodLength(freeTrialPeriod)
            context.getString(R.string.bundle_pricing_free_trial, plainAmount, priceTitle)
        } else {
            context.getString(R.string.bundle_pricing_buy, priceTitle)
        }
        // The button shows a fixed try-for-free label when a trial exists, otherwise the price
        // title itself.
        val buttonTitle = if (hasTrial) context.getString(R.string.try_for_free) else priceTitle
        return IapProductVm(title = from.name, description = from.description, pricingInfo = priceText, price = priceTitle, isFreeTrialAvailable = hasTrial, actionTitle = buttonTitle)
    }
}
