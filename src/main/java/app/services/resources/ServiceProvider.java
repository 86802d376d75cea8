package app.services.resources;

import android.content.Context;
import app.config.DeviceIdentifier;
import com.evsanor.pressreader.android.core.ServiceManager;

public final class ServiceProvider implements lw.f_2 {
    public final cy.a_2<Context> contextProvider;
    public final cy.a_2<DeviceIdentifier> settingsProvider;
    public final cy.a_2<ServiceManager> accountProvider;

    public ServiceProvider(cy.a_2<Context> contextProvider, cy.a_2<DeviceIdentifier> settingsProvider, cy.a_2<ServiceManager> accountProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.accountProvider = accountProvider;
    }

    @Override
    public final Object get() {
        // Each get() builds a new instance from the three providers.
        return new ActionItemContent((Context)this.contextProvider.get(), (DeviceIdentifier)this.settingsProvider.get(), (ServiceManager)this.accountProvider.get());
    }



}
