/*
 * Persists the service list on every event, before the event's service is returned.
 */
package events

import app.di5.AppRoot
import com.evsanor.pressreader.android.core.Service

/** Stores the services once one is added and gives back the added one. */
fun ServiceAddedMapper(event: ServiceAddedEvent): Service {
    AppRoot.getInstance().serviceManager.persist()
    return event.service
}
