package app.devices;

import android.content.Context;

import com.evsanor.pressreader.android.devicemanagement.DeviceManagementViewModel;

public final class DeviceManagerFactory implements lw.f_2 {
    public final cy.a_2<Context> contextProvider;

    public DeviceManagerFactory(lw.f_2 contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public final Object get() {
        // Each get builds a new view model from the current context supplied by the provider.
        return new DeviceManagementViewModel(contextProvider.get());
    }
}
