package app.proto

import androidx.glance.appwidget.protobuf.f_2
import collect.AppBootstrap
import com.evsanor.pressreader.android.iap.IapProduct
import formatting.TemplateFormatter
import tuples.Pair2

/**
 * Store-billing offer whose trial eligibility is fixed when it is built.
 */
class IapOffer(
    productId: String,
    title: String,
    price: String,
    amount: Double,
    currency: String,
    term: f_2,
    durationDays: Int,
    val trialEligible: Boolean,
    iapProduct: IapProduct
) : Product(productId, title, price, amount, currency, term, durationDays) {

    override fun isTrialEligible(): Boolean {
        return trialEligible
    }

    override fun applyPlaceholders(resourceString: String): String {
        val text = resourceString
        // {start_date} is today plus durationDays, the day the paid period begins after the trial.
        val placeholders: MutableMap<String, String> = AppBootstrap.toMap(
            Pair2("{price}", price),
            Pair2("{duration}", durationDays.toString()),
            Pair2(
                "{start_date}", formatDateOffset(
                    durationDays
                )
            )
        )
        return TemplateFormatter.format(text, placeholders)
    }
}
