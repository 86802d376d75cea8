/*
 * Value object pairing a library name with its version. It is equal to any LibraryVersionBase with
 * the same name and version. The version must not be null. A null name is accepted by the
 * constructor but makes equals and hashCode throw.
 */
package app.versioning;

public final class LibraryVersion extends LibraryVersionBase {

    public final String libraryName;
    public final String version;

    public LibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        if (version != null) {
            this.version = version;
            return;
        }
        throw new NullPointerException("Null version");
    }

    @Override // app.versioning.LibraryVersionBase
    public final String getLibraryName() {
        return this.libraryName;
    }

    @Override // app.versioning.LibraryVersionBase
    public final String getVersion() {
        return this.version;
    }

    @Override
    public final boolean equals(Object o) {
        if (o != this) {
            // Equality is by value across any LibraryVersionBase subtype and compares the accessor
            // results, not the fields of the other object.
            return (o instanceof LibraryVersionBase) && this.libraryName.equals(((LibraryVersionBase) o).getLibraryName()) && this.version.equals(((LibraryVersionBase) o).getVersion());
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Mixes the name hash with the odd constant 1000003 and then XORs in the version hash.
        // This uses the same two fields as equals, so equal objects hash alike.
        return ((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb2 = new StringBuilder();
        sb2.append("LibraryVersion{");
        sb2.append("libraryName=");
        sb2.append(this.libraryName);
        sb2.append(", version=");
        sb2.append(this.version);
        sb2.append("}");
        return sb2.toString();
    }
}
