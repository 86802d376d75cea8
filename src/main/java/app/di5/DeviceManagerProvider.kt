/*
 * Creates a new DeviceManagementViewModel from the injected Context each time get is called; the
 * factory keeps no instance of its own between calls.
 */
package app.di5

import android.content.Context
import com.evsanor.pressreader.android.devicemanagement.DeviceManagementViewModel
import javax.inject.Provider
import dagger.internal.Factory
class DeviceManagerProvider(
        private val module: DeviceModule,
        private val contextProvider: Provider<Context>): Factory<DeviceManagementViewModel> {
    override fun get(): DeviceManagementViewModel  {
        val context = contextProvider.get()
        return DeviceManagementViewModel(context)
    }
}
