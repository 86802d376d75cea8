/*
 * Reacts to a selected service only when it differs from the one held in the shared ref: it
 * records it, persists its id under a per-cid preference key, then refreshes edition state,
 * service config and subscribe availability.
 */
package app.publications.hub

import androidx.lifecycle.Observer
import app.di5.AppRoot
import com.evsanor.pressreader.android.core.Service
import kotlin.jvm.internal.Ref

class ServiceSelectionObserver(
    private val lastSelectedService: Ref.ObjectRef<Service?>,
    private val cid: String,
    private val owner: PublicationHubViewModel,
) : Observer<Service> {
    override fun onChanged(newSelectedService: Service) {
        // Uses equals, so an equal service emitted again changes nothing; the ref is shared, so
        // its creator sees the update.
        if (newSelectedService != lastSelectedService.element) {
            lastSelectedService.element = newSelectedService
            // apply() writes asynchronously, so the stored id may not be on disk yet when the
            // reloads below run.
            AppRoot.getInstance().userSettings.preferences.edit()
                .putLong("Order-PreferService-$cid", newSelectedService.id).apply()
            owner.prepareEditionState(cid)
            owner.loadServiceConfig()
            owner.updateSubscribeEnabled()
        }
    }
}
