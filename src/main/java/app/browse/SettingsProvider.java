package app.browse;

import app.hotspot.HotspotManager;

/**
 * Builds a new HotspotEventTracker on each get() around the supplied HotspotManager.
 */
public final class SettingsProvider implements lw.f_2 {
    public final cy.a_2<HotspotManager> settingsProvider;

    public SettingsProvider(lw.f_2 settingsProvider) {
        super();
        this.settingsProvider = settingsProvider;
    }

    @Override
    public Object get() {
        return new HotspotEventTracker(this.settingsProvider.get());
    }
}
