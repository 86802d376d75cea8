/*
 * Holds everything the payment screen needs and computes the purchasable options once, at
 * construction. A premium product takes priority and becomes IapOffer entries. Otherwise the plans
 * are filtered by promotion or by price. Building the options for a premium product also removes
 * that product from the shared GetIssuesResponse.
 */
package app.purchase

import android.util.SparseArray
import dates.DateParser
import app.proto.ProtoSingletonH
import app.proto.IapOffer
import app.proto.ProtoSingletonD
import app.proto.PremiumProductInfo
import app.proto.Product
import app.proto.ProtoSingletonF
import app.proto.ProtoSingletonB
import app.proto.ProtoSingletonI
import app.registration.RegistrationFieldData
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.registration.Subscription

data class PaymentData(
        val subscriptionPlans: List<Subscription>,
        val userData: SparseArray<RegistrationFieldData>,
        val getIssuesResponse: GetIssuesResponse,
        val premiumInfo: PremiumProductInfo?,
        val selectedProduct: com.android.billingclient.api.ProductDetails?
) {
    /**
     * Options are evaluated once, when the object is created, and are never recomputed.
     */
    val options = when {
        premiumInfo?.premiumProductId != null -> {
            val trialEligible = premiumInfo?.isTrialEligible ?: false
            // filter copies the list, so reassigning iapProducts inside map does not disturb this
            // iteration.
            getIssuesResponse.iapProducts.filter { it.sku == premiumInfo?.premiumProductId }
                    .map {
                        // Each matched product is dropped from both the response's product list
                        // and its SKU list.
                        getIssuesResponse.iapProducts = getIssuesResponse.iapProducts - it
                        getIssuesResponse.iapProductSkus.remove(it.sku)
                        // pricing phases of the first subscription offer
                        val phases = it.productInfo?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList ?: emptyList()
                        // A free trial means the first pricing phase costs zero or less in micros.
                        val freeTrialAvailable = phases.isNotEmpty() && phases[0].priceAmountMicros <= 0L
                        // The billing period comes from the last phase. For example, phases [P1W
                        // at 0, P1M at 9990000] give the P1M singleton, a parsed P1W trial period,
                        // and a trial flag equal to trialEligible. Unknown periods fall back to
                        // the P1M singleton.
                        IapOffer(
                                it.sku ?: "",
                                it.name ?: "",
                                "${it.productPrice} ${it.currency}",
                                it.priceRaw,
                                it.currency,
                                when (phases.last().billingPeriod) {
                                    "P1W" -> ProtoSingletonB.INSTANCE
                                    "P1M" -> ProtoSingletonD.INSTANCE
                                    "P3M" -> ProtoSingletonF.INSTANCE
                                    "P6M" -> ProtoSingletonH.INSTANCE
                                    "P1Y" -> ProtoSingletonI.INSTANCE
                                    else -> ProtoSingletonD.INSTANCE
                                },
                                try {
                                    DateParser.parsePeriod(phases.first().billingPeriod)
                                } catch (e: Throwable) {
                                    timber.log.Timber.e(e)
                                    // A period that cannot be parsed is logged and treated as 0.
                                    0
                                },
                                trialEligible && freeTrialAvailable,
                                it
                        )
                    }
        }
        getIssuesResponse.service?.showsPromotedPlans() == true -> {
            // Only promoted plans are shown, even if that leaves the list empty.
            subscriptionPlans
                    .filter { it.isPromoted }
                    .map(Product.SubscriptionMapper::fromSubscription)
        }
        else -> {
            subscriptionPlans
                    .filter {
                        // Every character except digits and dots is stripped, so "$4.99/mo"
                        // becomes "4.99".
                        val price = it.price.replace(Regex("[^\\d.]+"), "")
                        val value = try {
                            price.toDouble()
                        } catch (e: NumberFormatException) {
                            // A price that cannot be parsed, such as "1.2.3", becomes -1.0, so the
                            // plan is kept rather than treated as free.
                            timber.log.Timber.e(e)
                            -1.0
                        }
                        // Only plans priced exactly 0.0 are removed. For example, "$0.00" is
                        // dropped.
                        value != 0.0
                    }
                    .map(Product.SubscriptionMapper::fromSubscription)
                    .ifEmpty {
                        // If every plan was free, the first plan is still offered. With no plans
                        // at all, the options list is empty.
                        subscriptionPlans.firstOrNull()?.let { listOf(Product.SubscriptionMapper.fromSubscription(it)) }
                                ?: emptyList()
                    }
        }
    }
}
