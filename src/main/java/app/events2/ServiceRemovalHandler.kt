/*
 * Same steps as ServiceIdentityHandler but taking a ServiceIdentity: removes the wrapped service
 * from the archive, saves the archive, and returns the service.
 */
package app.events2

import app.di5.AppRoot
import com.evsanor.pressreader.android.core.Service

object ServiceRemovalHandler : Function1<ServiceIdentity, Service>
{
    override fun invoke(removedItem: ServiceIdentity): Service
    {
        AppRoot.instance.archive.removeService(removedItem.service, false)
        AppRoot.instance.archive.save()
        return removedItem.service
    }
}
