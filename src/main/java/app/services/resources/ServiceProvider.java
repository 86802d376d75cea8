/*
 * Dagger factory that builds a new ResourceManager on every get() call. It pulls the context,
 * device identifier and service manager from their providers at that moment and passes them in
 * that order. Nothing is cached, so each call yields a distinct instance.
 */
package app.services.resources;

import android.content.Context;
import app.config.DeviceIdentifier;
import com.evsanor.pressreader.android.core.ServiceManager;

public final class ServiceProvider implements dagger.internal.Factory {
    public final javax.inject.Provider<Context> contextProvider;
    public final javax.inject.Provider<DeviceIdentifier> settingsProvider;
    public final javax.inject.Provider<ServiceManager> accountProvider;

    public ServiceProvider(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<DeviceIdentifier> settingsProvider, javax.inject.Provider<ServiceManager> accountProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.accountProvider = accountProvider;
    }

    @Override
    public final Object get() {
        return new ResourceManager(this.contextProvider.get(), this.settingsProvider.get(), this.accountProvider.get());
    }



}
