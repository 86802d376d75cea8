/*
 * Component factory that creates a LibraryVersion for its fixed name. The version is asked from
 * the provider, using the container's Context, at creation time.
 */
package app.versioning;

import android.content.Context;

import components.ComponentContainer;
import components.ComponentFactory;

public final class LibraryVersionFactory implements ComponentFactory {
    public final String libraryName;
    public final LibraryVersionComponents.ContextVersionProvider provider;

    public LibraryVersionFactory(String name, LibraryVersionComponents.ContextVersionProvider provider2) {
        this.libraryName = name;
        this.provider = provider2;
    }

    @Override // components.ComponentFactory
    public final Object createComponent(ComponentContainer container) {
        // A null version from the provider makes the LibraryVersion constructor throw
        // NullPointerException.
        return new LibraryVersion(this.libraryName, this.provider.getVersion((Context) container.get(Context.class)));
    }
}
