/*
 * Dagger factory that builds one of two objects, chosen by kind, from two providers resolved on
 * every get. Kind 0 makes a PublicationsViewModel from an ErrorCallback and a ServiceManager; any
 * other kind, such as 1 or -5, makes a HotSpotConfigSource from a ContentSource and a
 * HotspotManager.
 */
package app.ui4;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.fragment.PublicationsViewModel;

import callback.ErrorCallback;

import app.hotspot.HotspotManager;

import app.content.ContentSource;

import dalravan.HotSpotConfigSource;

public final class ProviderFactory implements dagger.internal.Factory {
    public final int kind;
    public final javax.inject.Provider first;
    public final javax.inject.Provider second;

    public ProviderFactory(
            javax.inject.Provider first,
            javax.inject.Provider second,
            int kind
    ) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object get() {
        // A new object is built on each call; first is resolved before second, and a provider of
        // the wrong type for kind fails with ClassCastException.
        switch (kind) {
            case 0: {
                ErrorCallback callback = (ErrorCallback)this.first.get();
                ServiceManager manager = (ServiceManager)this.second.get();
                return new PublicationsViewModel(callback, manager);
            }
            default: {
                ContentSource source = (ContentSource)this.first.get();
                HotspotManager manager = (HotspotManager)this.second.get();
                return new HotSpotConfigSource(source, manager);
            }
        }
    }
}
