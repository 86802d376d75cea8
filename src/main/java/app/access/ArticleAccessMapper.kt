/*
 * Decides whether an article is limited by reading a success resource whose data is a Quadruple of
 * item list, purchases, bundles and subscription info, and replacing that data with a Boolean.
 * Bookmarks feeds and other feeds apply the reading settings in different ways. Both fall back to
 * the article's own isFullArticle when no rule applies.
 */
package app.access

import app.article2.Article
import app.bundles.AvailableBundle
import app.bundles.hasAvailableBundle
import app.config.AppConfig.ArticleAccessMode
import app.config.AppConfig.NewsFeedApi
import app.downloads.Resource
import app.downloads.SubscriptionInfo
import app.model.ItemList
import app.purchases.Purchase
import app.purchases.PurchaseChecker
import app.tuples.Quadruple

class ArticleAccessMapper (private val owner: AccessContext, private val accessChecker: Article) : (Resource<*>) -> Resource<*> {
    override fun invoke(resource: Resource<*>): Resource<*> {
        // These are unchecked casts, so data of another type throws ClassCastException, while null
        // data leaves every part null and yields false.
        val data = resource.data as Quadruple<*, *, *, *>?
        val itemList : ItemList? = data?.first as ItemList?
        val purchases : List<Purchase>? = data?.second as List<Purchase>?
        val bundles : List<AvailableBundle>? = data?.third as List<AvailableBundle>?
        val subscriptionInfo : SubscriptionInfo? = data?.fourth as SubscriptionInfo?
        return if (resource is Resource.Success && itemList != null && purchases != null && bundles != null && subscriptionInfo != null) {
            val config = owner.appConfiguration
            val isLimited = if (config.oemBuildParams.newsFeedApi == NewsFeedApi.Bookmarks) {
                val truncateByMode = config.readingSettings.channelFeedArticleAccessMode == ArticleAccessMode.RequiresSubscription
                // The subscription mode only limits here when bundles are supported or trial mode
                // is on.
                if (truncateByMode && (config.oemBuildParams.bundlesSupported || config.readingSettings.channelFeedArticleAccessModeTrial)) {
                    // During a trial, an allowed subscription lifts the limit outright.
                    if (config.readingSettings.channelFeedArticleAccessModeTrial && subscriptionInfo.isAllowed()) {
                        false
                    } else {
                        // The mode is already known to be RequiresSubscription here, so isFree
                        // depends only on isTypeOne.
                        val isFree = config.readingSettings.channelFeedArticleAccessMode == ArticleAccessMode.RequiresSubscription && subscriptionInfo.isTypeOne()
                        // The article stays limited unless it is free, or bundles are supported
                        // and a bundle or purchase covers the items.
                        !isFree && !(config.oemBuildParams.bundlesSupported && (hasAvailableBundle(bundles, itemList.items, false) || PurchaseChecker.hasPurchase(purchases, itemList.items, false, bundles)))
                    }
                } else {
                    !accessChecker.isFullArticle()
                }
            } else {
                // Kotlin binds && before ||, so trial mode alone is enough to start this check.
                val truncateRequired = config.readingSettings.channelFeedArticleAccessMode == ArticleAccessMode.RequiresSubscription && config.oemBuildParams.bundlesSupported || config.readingSettings.channelFeedArticleAccessModeTrial
                if (truncateRequired) {
                    // For example, with no matching bundle, no purchase and a subscription that is
                    // not allowed, the result is true; any one of the three makes it false.
                    !(hasAvailableBundle(bundles, itemList.items, false) || PurchaseChecker.hasPurchase(purchases, itemList.items, false, bundles) || subscriptionInfo.isAllowed())
                } else {
                    !accessChecker.isFullArticle()
                }
            }

            resource.withData(isLimited)
        } else {
            // Loading, error or incomplete data never marks the article as limited.
            resource.withData(false)
        }
    }
}
