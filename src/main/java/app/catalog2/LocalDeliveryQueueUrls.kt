/*
 * Resolver that builds DeliveryQueue URLs on localhost port 8080 and reports itself as neither
 * running nor enabled.
 */
package app.catalog2

import app.appinfo.ServerResolver

/**
 * Url resolver for local DQ service.
 */
class LocalDeliveryQueueUrls : ServerResolver {
    override val isRunning: Boolean
        get() = false

    override fun getUrl(path: String): String {
        return String.format(FORMAT, path)
    }

    companion object {
        private const val FORMAT = "http://localhost:8080/%s/DeliveryQueue.ashx"
    }

    override fun isEnabled() = false
}
