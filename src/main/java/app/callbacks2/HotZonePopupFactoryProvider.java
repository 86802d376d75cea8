/*
 * Dagger factory that builds a new HotspotWelcomeViewModel on each get() from a content source, a
 * library authorizer and a service manager, each taken from its provider at that moment.
 */
package app.callbacks2;

import app.content.ContentSource;

import authorization.DependencyFactory;
import authorization.LibraryAuthorizer;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.hotzone.ui.HotspotWelcomeViewModel;

public final class HotZonePopupFactoryProvider implements dagger.internal.Factory {
    public final javax.inject.Provider<ServiceManager> appState;
    public final javax.inject.Provider<ContentSource> contentSource;
    public final javax.inject.Provider<LibraryAuthorizer> hotZoneRepo;

    public HotZonePopupFactoryProvider(dagger.internal.Factory contentSource, DependencyFactory hotZoneRepo, dagger.internal.Factory appState) {
        super();
        this.contentSource = contentSource;
        // The DependencyFactory is cast through a raw Provider to fit the typed field; this cast
        // is unchecked.
        this.hotZoneRepo = (javax.inject.Provider<LibraryAuthorizer>) (javax.inject.Provider) hotZoneRepo;
        this.appState = appState;
    }

    @Override
    public Object get() {
        return new HotspotWelcomeViewModel(this.contentSource.get(), this.hotZoneRepo.get(), this.appState.get());
    }
}
