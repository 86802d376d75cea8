package app.callbacks2;

import app.content.ContentSource;

import authorization.DependencyFactory;
import authorization.LibraryAuthorizer;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.hotzone.ui.HotspotWelcomeViewModel;

/**
 * Creates a new HotspotWelcomeViewModel on each get() from the content source, the authorizer and
 * the service manager.
 */
public final class HotZonePopupFactoryProvider implements lw.f_2 {
    public final cy.a_2<ServiceManager> appState;
    public final cy.a_2<ContentSource> contentSource;
    public final cy.a_2<LibraryAuthorizer> hotZoneRepo;

    public HotZonePopupFactoryProvider(lw.f_2 contentSource, DependencyFactory hotZoneRepo, lw.f_2 appState) {
        super();
        this.contentSource = contentSource;
        // The double cast changes only the declared type. The factory must really provide
        // LibraryAuthorizer instances.
        this.hotZoneRepo = (cy.a_2<LibraryAuthorizer>) (cy.a_2) hotZoneRepo;
        this.appState = appState;
    }

    @Override
    public Object get() {
        return new HotspotWelcomeViewModel(this.contentSource.get(), this.hotZoneRepo.get(), this.appState.get());
    }
}
