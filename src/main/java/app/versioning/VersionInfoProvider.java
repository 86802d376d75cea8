/*
 * Produces a version string from the container's libraries, fixed at construction, followed by any
 * libraries currently in the shared registry. Each library appears as name/version, separated by
 * single spaces.
 */
package app.versioning;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public final class VersionInfoProvider implements VersionStringSupplier {
    public final VersionRegistry registry;
    public final String versionString;

    public VersionInfoProvider(Set<LibraryVersionBase> libraries, VersionRegistry registry2) {
        // The container set is joined once here, so later changes to that set are never reflected.
        this.versionString = joinVersions(libraries);
        this.registry = registry2;
    }

    @Override // app.versioning.VersionStringSupplier
    public final String getVersionString() {
        VersionRegistry registry = this.registry;
        Set<LibraryVersionBase> registryVersions;
        synchronized (registry.libraries) {
            // The wrapper is made while holding the registry lock, but it is a live view of the
            // set, not a copy.
            registryVersions = Collections.unmodifiableSet(registry.libraries);
        }
        // An empty registry returns the fixed string with no trailing space.
        if (registryVersions.isEmpty()) {
            return this.versionString;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(this.versionString);
        builder.append(' ');
        Set<LibraryVersionBase> registeredVersions;
        synchronized (registry.libraries) {
            registeredVersions = Collections.unmodifiableSet(registry.libraries);
        }
        builder.append(joinVersions(registeredVersions));
        return builder.toString();
    }

    /**
     * For example, entries a/1 and b/2 give "a/1 b/2" in the set's iteration order, and an empty
     * set gives an empty string.
     */
    public static String joinVersions(Set<LibraryVersionBase> versions) {
        StringBuilder builder = new StringBuilder();
        Iterator<LibraryVersionBase> iterator = versions.iterator();
        while (iterator.hasNext()) {
            LibraryVersionBase version = iterator.next();
            builder.append(version.getLibraryName());
            builder.append('/');
            builder.append(version.getVersion());
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }
}
