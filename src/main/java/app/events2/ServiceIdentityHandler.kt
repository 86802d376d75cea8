/*
 * Function object that takes a ServiceIdentityAlt, removes its service from the app archive, saves
 * the archive, then returns that same service.
 */
package app.events2

import app.di5.AppRoot
import com.evsanor.pressreader.android.core.Service

object ServiceIdentityHandler : Function1<ServiceIdentityAlt, Service>
{
    override fun invoke(removedItem: ServiceIdentityAlt): Service
    {
        AppRoot.instance.archive.removeService(removedItem.service, false)
        AppRoot.instance.archive.save()
        return removedItem.service
    }
}
