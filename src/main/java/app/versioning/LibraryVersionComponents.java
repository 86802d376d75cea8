/*
 * Creates container components that publish a LibraryVersionBase. The version comes either from a
 * fixed name and version, or from the Android Context when the component is built.
 */
package app.versioning;

import android.content.Context;

import components.Component;
import components.Dependency;
import components.InstanceFactory;

public final class LibraryVersionComponents {

    public interface ContextVersionProvider<T> {
        String getVersion(Context context);
    }

    public static Component<?> createVersionComponent(String libraryName, String version) {
        // The LibraryVersion is built immediately, so a null version throws here rather than at
        // lookup.
        LibraryVersion libraryVersion = new LibraryVersion(libraryName, version);
        Component.Builder builder = Component.builder(LibraryVersionBase.class);
        // Both builders set type to 1. This one wraps a ready instance, while the context variant
        // creates its value later.
        builder.type = 1;
        builder.factory = new InstanceFactory(libraryVersion);
        return builder.build();
    }

    public static Component<?> createContextComponent(String libraryName, ContextVersionProvider<Context> ContextVersionProvider) {
        Component.Builder builder = Component.builder(LibraryVersionBase.class);
        builder.type = 1;
        // Context must be present in the container, because the factory fetches it each time it
        // creates the component.
        builder.add(Dependency.required(Context.class));
        builder.factory = new LibraryVersionFactory(libraryName, ContextVersionProvider);
        return builder.build();
    }
}
