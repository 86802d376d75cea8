package app.di5

import android.content.Context
import com.google.android.gms.internal.play_billing.j6_2
import com.evsanor.pressreader.android.devicemanagement.DeviceManagementViewModel
import cy.a_2
import lw.f_2

class DeviceManagerProvider(
        private val module: j6_2,
        private val contextProvider: a_2<Context>): f_2<DeviceManagementViewModel> {
    /**
     * Each call makes a new device management view model with the provided context.
     */
    override fun get(): DeviceManagementViewModel  {
        val context = contextProvider.get()
        return DeviceManagementViewModel(context)
    }
}
