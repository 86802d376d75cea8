/*
 * Shared base for purchasable offers, holding id, title, display price, parsed amount, currency
 * and a duration in days. Trial eligibility and template filling are left to subclasses.
 * formatDateOffset turns a day count into a start date for those templates. SubscriptionMapper
 * builds a SubscriptionOffer from a subscription by parsing its price text into amount and
 * currency.
 */
package app.proto

import com.evsanor.pressreader.android.registration.Subscription
import app.logging.Logger2
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

// The term is checked by callers but not kept by the product.
abstract class Product(
    val productId: String,
    val title: String,
    val price: String,
    val amount: Double,
    val currency: String,
    term: Term,
    val durationDays: Int
) {
    abstract fun isTrialEligible(): Boolean

    abstract fun applyPlaceholders(resourceString: String): String

    companion object {
        @JvmStatic
        fun formatDateOffset(offsetDays: Int): String {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_MONTH, offsetDays)
            val format = SimpleDateFormat("d MMM yyyy", Locale.getDefault())
            return format.format(calendar.time)
        }
    }

    object SubscriptionMapper {
        @JvmStatic
        fun fromSubscription(subscription: Subscription): SubscriptionOffer {
            val id = subscription.id
            val title = subscription.name
            val price = subscription.price
            // Strips every run of characters other than digits and dots, so "$4.99" gives "4.99"
            // and "Free" gives an empty string.
            val amountStr = subscription.price.replace(Regex("[^\\d.]+"), "")
            val amount = toDoubleSafe(amountStr)
            val numericPart = subscription.price.replace(Regex("[^\\d.]+"), "")
            // The currency step below needs the stripped number to appear unchanged in the price
            // text. "CA$ 12.50" yields "CA$", but "1,299.00 ₽" strips to "1299.00", which the text
            // does not contain, so its currency is empty.
            val amountNum = toDoubleSafe(numericPart)
            // The currency is whatever remains of the price text once the number is removed
            val currency =
                if (amountNum > 0 && subscription.price.contains(numericPart)) subscription.price.replace(numericPart, "")
                    .trim { it <= ' ' } else ""
            val promo = subscription.promoCampaign
            // Every mapped offer gets the same singleton term.
            val term = ProtoSingletonD.INSTANCE

            // A promo campaign supplies the duration; without one the offer falls back to 7 days.
            if (promo != null) {
                return SubscriptionOffer(
                    id,
                    title,
                    price,
                    amount,
                    currency,
                    term,
                    promo.duration,
                    subscription
                )
            } else {
                return SubscriptionOffer(
                    id,
                    title,
                    price,
                    amount,
                    currency,
                    term,
                    7,
                    subscription
                )
            }
        }

        /**
         * Empty or malformed text, such as "1.2.3", is logged and read as 0.0 instead of throwing,
         * so a price with no number gets amount 0.
         */
        private fun toDoubleSafe(s: String): Double {
            return try {
                java.lang.Double.parseDouble(s)
            } catch (nfe: NumberFormatException) {
                Logger2.logException(nfe)
                0.0
            }
        }
    }
}
