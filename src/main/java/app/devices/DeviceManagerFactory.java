/*
 * Dagger factory for DeviceManagementViewModel.
 */
package app.devices;

import android.content.Context;

import com.evsanor.pressreader.android.devicemanagement.DeviceManagementViewModel;

public final class DeviceManagerFactory implements dagger.internal.Factory {
    public final javax.inject.Provider<Context> contextProvider;

    public DeviceManagerFactory(dagger.internal.Factory contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public final Object get() {
        // Each get builds a new view model, using the context its provider returns at that moment.
        return new DeviceManagementViewModel(contextProvider.get());
    }
}
