/*
 * Shared, lazily created holder of extra library versions; readers lock on its set.
 */
package app.versioning;

import java.util.HashSet;

public final class VersionRegistry {
    public static volatile VersionRegistry INSTANCE;
    public final HashSet<LibraryVersionBase> libraries = new HashSet<>();
}
