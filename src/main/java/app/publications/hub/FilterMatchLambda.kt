/*
 * Predicate accepting only resource-URL update events whose service name equals the default
 * downloader config's.
 */
package app.publications.hub

import app.events2.ResourceUrlUpdatedEvent
import app.services.resources.ResourceDownloader

internal class FilterMatchLambda: (ResourceUrlUpdatedEvent) -> Boolean{
    override fun invoke(it: ResourceUrlUpdatedEvent): Boolean {
        return (it.serviceName == ResourceDownloader.defaultConfig.serviceName)
    }

    companion object {
                /**
                 * The check is stateless, so one shared instance is enough.
                 */
                val INSTANCE = FilterMatchLambda()
            }
}
