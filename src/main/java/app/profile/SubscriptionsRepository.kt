/*
 * Loads the subscription plans for a service and keeps one Single per service id in a cache.
 * fetchSubscriptionsWithPromo sends get-subscriptions-list, optionally with a promo code, and
 * turns each child element of the reply into a Subscription. getSubscriptions chooses between the
 * stored Single and a new one. In one mode it first asks the trial eligibility check for a promo
 * code.
 */
package app.profile

import app.cache.SubscriptionCache
import app.catalog2.TrialEligibilityService
import app.config.AppConfig
import app.calmenia.DqError
import app.calmenia.DqRequest
import app.calmenia.DqSuccess
import app.mappers.SubscriptionsXmlMapper
import app.provider.PurchaseRequestHolder
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.registration.PromoCampaign
import com.evsanor.pressreader.android.registration.Subscription
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import network.service.sendRequest

class SubscriptionsRepository(
    private val dqDataSource: PurchaseRequestHolder,
    private val cacheDataSource: SubscriptionCache,
    private val trialEligibilityService: TrialEligibilityService,
    private val mapper: SubscriptionsXmlMapper,
    private val appConfiguration: AppConfig
) {

    fun fetchSubscriptionsWithPromo(service: Service, promo: String?): Single<List<Subscription>> {
        // With the feature flag off, no request is sent and an empty list is returned.
        return if (appConfiguration.featureFlags.subscriptionsFromDq) {
            // A null or empty promo gives an empty payload, so the request carries no promocode
            // tag.
            val promoPayload = if (promo.isNullOrEmpty()) "" else "<promocode>$promo</promocode>"
            dqDataSource.requestHelper.sendRequest(
                DqRequest(service.activation, "get-subscriptions-list", promoPayload)
            ).map {
                val response = it.response
                if (response !is DqSuccess) {
                    throw (response as DqError).exception
                }
                val xml = (response as DqSuccess).xml
                // Each child of the reply root becomes one Subscription, in document order; only
                // the value "1" sets the boolean flags below.
                xml.children.map { node ->
                    val subscription = Subscription()
                    subscription.productId = node.getChild("product-id").value
                    subscription.name = node.getChild("subscription-name").value
                    subscription.price = node.getChild("price").value
                    subscription.additionalIssuePrice = node.getChild("additional-issue-price").value
                    subscription.issueBalance = node.getChild("issue-balance").value
                    subscription.maxMonitoringAlerts = node.getChild("max-monitoring-alerts").value
                    subscription.backIssues = node.getChild("back-issues").value
                    subscription.maxAutoDownloads = node.getChild("max-auto-downloads").value
                    subscription.readingMapOption = node.getChild("reading-map-option").value
                    subscription.isRenewed = node.getChild("is-renewed").value == "1"
                    subscription.isPrintSubscription = node.getChild("is-print-subscription").value == "1"
                    subscription.isFeatured = node.getChild("is-featured").value == "1"
                    subscription.isPopular = node.getChild("is-popular").value == "1"
                    // A promo campaign is set only when a promo-info child exists. Its duration
                    // must be numeric, or toInt throws and the whole list fails.
                    if (node.childrenByName.containsKey("promo-info")) {
                        val promoInfo = node.getChild("promo-info")
                        val campaign = PromoCampaign()
                        campaign.duration = promoInfo.getAttribute("duration").toInt()
                        campaign.productId = promoInfo.getAttribute("product-id")
                        campaign.price = promoInfo.getAttribute("price")
                        subscription.promoCampaign = campaign
                    }
                    subscription
                }.toList()
            }.observeOn(Schedulers.io())
        } else {
            Single.just(listOf())
        }
    }

    fun getSubscriptions(service: Service, forceUpdate: Boolean): Single<List<Subscription>> {
        val subscriptions = cacheDataSource.subscriptions
        var result = subscriptions[service.id]
        // A new Single is built only when nothing is stored for the service or the caller forces
        // an update; otherwise the stored Single is returned as it is.
        if (result == null || forceUpdate) {
            result = if (appConfiguration.appMode.useDqSubscriptions) {
                fetchSubscriptionsWithPromo(service, null)
            } else {
                // Eligible services fetch with their promo code and all others with none. cache()
                // makes the stored Single run once and replay its list to later subscribers.
                TrialEligibilityService.fetchTrialEligibility(service)
                    .flatMap { fetchSubscriptionsWithPromo(service, if (it.eligible) it.promoCode else null) }
                    // A failed request is dropped from the cache so a later call retries it
                    .doOnError { cacheDataSource.evictService(service) }
                    .cache()
            }
            // The Single is stored before anyone subscribes to it, so later calls for this service
            // id receive this same Single.
            subscriptions[service.id] = result
        }
        return result
    }
}
