/*
 * Dependency-injection factory that builds a new ThumbnailRenderer on every get call from four
 * providers: context, settings, device identifier and config. Each provider is read at call time.
 */
package app.downloads;

import android.content.Context;

import app.config.AppConfig;
import app.config.AppSettings;
import app.config.DeviceIdentifier;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ContextModuleFactory implements Factory {
    public final Provider<Context> contextProvider;
    public final Provider<AppSettings> settingsProvider;
    public final Provider<DeviceIdentifier> deviceIdentifierProvider;
    public final Provider<AppConfig> configProvider;

    /**
     * Parameters arrive with device identifier and config before settings, and get reorders them
     * into the renderer's context, settings, identifier, config order.
     */
    public ContextModuleFactory(Provider contextProvider, Provider deviceIdentifierProvider, Provider configProvider, Factory settingsProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.deviceIdentifierProvider = deviceIdentifierProvider;
        this.configProvider = configProvider;
    }

    @Override
    public final Object get() {
        return new ThumbnailRenderer(this.contextProvider.get(), this.settingsProvider.get(), this.deviceIdentifierProvider.get(), this.configProvider.get());
    }
}
