/*
 * Immutable pair of strings compared by value. first may be null, but equals and hashCode both
 * read second directly, so second must be non-null.
 */
package pairs;

public final class StringPair {
    public final String first;
    public final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof StringPair)) return false;
        StringPair that = (StringPair) other;

        // Comparing hash codes first rejects most unequal pairs before any string comparison is
        // made.
        if (this.hashCode() != that.hashCode()) return false;
        String otherFirst = that.first;
        String first = this.first;
        if (first == null && otherFirst != null) return false;
        if (first != null && !first.equals(otherFirst)) return false;
        return second.equals(that.second);
    }

    @Override
    public final int hashCode() {
        String second = this.second;
        // The sum ignores order, so ("a","b") and ("b","a") share a hash code but are still
        // unequal.
        int result = first != null ? first.hashCode() + second.hashCode() : second.hashCode();
        return result;
    }
}
