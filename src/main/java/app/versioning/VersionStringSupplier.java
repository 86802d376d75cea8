/*
 * Supplies a single string describing library versions.
 */
package app.versioning;

public interface VersionStringSupplier {
    String getVersionString();
}
