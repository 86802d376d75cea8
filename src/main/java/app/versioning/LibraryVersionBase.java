/*
 * Abstract library name and version pair that components are registered under.
 */
package app.versioning;

public abstract class LibraryVersionBase {
    public abstract String getLibraryName();

    public abstract String getVersion();
}
