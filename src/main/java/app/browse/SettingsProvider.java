package app.browse;

import app.hotspot.HotspotManager;

/**
 * Builds a new AnalyticsEventTracker on each get() around the supplied HotspotManager.
 */
public final class SettingsProvider implements dagger.internal.Factory {
    public final javax.inject.Provider<HotspotManager> settingsProvider;

    public SettingsProvider(dagger.internal.Factory settingsProvider) {
        super();
        this.settingsProvider = settingsProvider;
    }

    @Override
    public Object get() {
        return new AnalyticsEventTracker(this.settingsProvider.get());
    }
}
