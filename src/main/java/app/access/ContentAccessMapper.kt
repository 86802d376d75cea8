/*
 * Turns a subscription-info resource into a Boolean that grants full content.
 */
package app.access

import app.config.AppConfig.ArticleAccessMode
import app.downloads.Resource
import app.downloads.SubscriptionInfo

class ContentAccessMapper(private val owner : AccessContext) : (Resource<*>) -> Resource<*> {

    override fun invoke(resource: Resource<*>): Resource<*> {
        val data = resource.data as SubscriptionInfo?
        return if (resource is Resource.Success && data != null) {
            val settings = owner.appConfiguration.readingSettings
            val hasFullMode = settings.channelFeedArticleAccessMode == ArticleAccessMode.RequiresLogin && owner.service.isUserAuthorized()
            val hasFullTrial = settings.channelFeedArticleAccessModeTrial && !data.isAllowed()

            val accessDisabled = owner.service.disabled

            // A disabled service blocks access whatever the mode. Otherwise, login mode needs an
            // authorized user, and trial mode grants access only while the subscription is not
            // allowed.
            val isFull = !accessDisabled && (hasFullMode || hasFullTrial)
            resource.withData(isFull)
        } else {
            resource.withData(false)
        }
    }
}
