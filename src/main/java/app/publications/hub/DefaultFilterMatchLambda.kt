/*
 * Predicate matching resource-URL update events for the default downloader config's service name.
 */
package app.publications.hub

import app.events2.ResourceUrlUpdatedEvent
import app.services.resources.ResourceDownloader

internal class DefaultFilterMatchLambda: (ResourceUrlUpdatedEvent) -> Boolean{
    override fun invoke(it: ResourceUrlUpdatedEvent): Boolean {
        return (it.serviceName == ResourceDownloader.defaultConfig.serviceName)
    }

    companion object {
                /**
                 * The check is stateless, so one shared instance is enough.
                 */
                val INSTANCE = DefaultFilterMatchLambda()
            }
}
