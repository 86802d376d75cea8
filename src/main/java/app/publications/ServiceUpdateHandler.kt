/*
 * Reloads the publications view model's sections when a service pair event carries an original
 * service; null events and null services are ignored.
 */
package app.publications

import app.events2.ServicePairEvent
import com.evsanor.pressreader.android.core.Service

internal class ServiceUpdateHandler(private val refresher: PublicationsViewModel) : Function1<ServicePairEvent?, Unit> {

    override fun invoke(event: ServicePairEvent?) {
        val service = event?.service
        if (service != null && service.isOriginal) {
            refresher.loadSections()
        }
    }
}
