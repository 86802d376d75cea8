/*
 * Builds a VersionInfoProvider from every LibraryVersionBase in the container plus the shared
 * VersionRegistry, creating the registry lazily. As a function, it extracts a JSON array from a
 * JsonElement.
 */
package app.versioning;

import com.google.gson.JsonElement;

import components.ComponentContainer;
import components.ComponentFactory;
import components.Qualified;
import io.reactivex.functions.Function;

import java.util.Set;

public final class LibraryVersionComponent implements ComponentFactory, Function {

    @Override // components.ComponentFactory
    public Object createComponent(ComponentContainer container) {
        Set<LibraryVersionBase> libraries = container.setOf(Qualified.unqualified(LibraryVersionBase.class));
        VersionRegistry registry = VersionRegistry.INSTANCE;
        // Double-checked creation under the class lock gives concurrent first calls one shared
        // registry. The volatile field makes the published object visible to other threads.
        if (registry == null) {
            synchronized (VersionRegistry.class) {
                registry = VersionRegistry.INSTANCE;
                if (registry == null) {
                    registry = new VersionRegistry();
                    VersionRegistry.INSTANCE = registry;
                }
            }
        }
        return new VersionInfoProvider(libraries, registry);
    }

    @Override // Function
    public Object apply(Object t1) {
        // Gson's getAsJsonArray throws IllegalStateException when the element is not an array.
        return ((JsonElement) t1).getAsJsonArray();
    }
}
